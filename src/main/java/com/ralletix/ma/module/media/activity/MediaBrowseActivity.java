/*
 * Shows a swipeable browser over media items passed in the launch intent and returns either the
 * items marked selected or a flag that media was downloaded. onCreate first snapshots the shared
 * static picked count in MediaOperateGrid, then reads the extras, turns the list into MediaBean
 * items and hands them to initView, which builds the pager adapter with the edit, single and
 * download-rule settings. The OK button returns the selected subset. Back restores the snapshot
 * count and reports the download flag when it is set.
 */
package com.ralletix.ma.module.media.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.layer.temp.TempActivity;
import com.ralletix.ma.module.base.layer.temp.TempViewRes;
import com.ralletix.ma.module.base.layer.ui.BViewRes;
import com.ralletix.ma.module.media.adapter.MediaBrowsePageAdapter;
import com.ralletix.ma.module.media.bean.Media;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.MediaDLRule;
import com.ralletix.ma.module.media.view.MediaOperateGrid;
import com.ralletix.ma.util.tool.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaBrowseActivity extends TempActivity {

    /**
     * Request code for starting this activity for a result; nothing in this class reads it.
     */
    public static final int REQUESTCODE_MEDIA_BROWSE = 15;

    //key
    public static final String KEY_IS_EDIT = "is_edit";
    public static final String KEY_IS_SINGLE = "is_single";
    public static final String KEY_SELECTED_MEDIA = "selected_media";
    public static final String KEY_SELECTED_INDEX = "selected_index";
    public static final String KEY_MEDIADLRULE = "mediaDLRule";
    public static final String KEY_HASMEDIADOWNLOADED = "hasMediaDownloaded";//返回标识,标识是否下载过Media

    /**
     * These defaults match the ones used when reading the extras, so a missing extra changes
     * nothing.
     */
    private boolean isEdit = true;
    private boolean isSingle = false;

    //全部的预览图
    private ArrayList<MediaBean> mediaList;
    private MediaDLRule mediaDLRule;


    /**
     * Public and read only in exit; nothing in this class sets it to true.
     */
    public boolean hasMediaDownloaded = false;
    /**
     * Picked count as it stood at launch, written back on back press.
     */
    private int sourcePickedMediaCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before setup so the restore on back uses the value from before browsing began.
        sourcePickedMediaCount = MediaOperateGrid.pickedMediaCount;
        try {
            Intent intent = getIntent();

            //media
            Serializable selectedMediaSer = intent.getSerializableExtra(KEY_SELECTED_MEDIA);
            this.mediaList = new ArrayList<>();

            if (selectedMediaSer != null && selectedMediaSer instanceof List) {
                List list = (List) selectedMediaSer;
                // An empty or missing list leaves mediaList empty, and the pager shows no pages.
                if (list.size() > 0) {
                    if (list.get(0) instanceof MediaBean) {
                        // Only the first element's type is checked; the passed list is then used
                        // as is rather than rebuilt.
                        this.mediaList = (ArrayList<MediaBean>) selectedMediaSer;
                    } else if (list.get(0) instanceof Media) {
                        // Each Media is converted with getMediaBean, so three Media items become
                        // three beans in the same order.
                        for (int i = 0; i < list.size(); i++) {
                            Media media = (Media) list.get(i);
                            this.mediaList.add(media.getMediaBean());
                        }
                    }
                }
            }

            this.isEdit = intent.getBooleanExtra(KEY_IS_EDIT, true);
            this.isSingle = intent.getBooleanExtra(KEY_IS_SINGLE, false);

            //selectedIndex
            int selectedIndex = intent.getIntExtra(KEY_SELECTED_INDEX, 0);

            //mediaDLRule
            if (intent.hasExtra(KEY_MEDIADLRULE)) {
                this.mediaDLRule = (MediaDLRule) intent.getSerializableExtra(KEY_MEDIADLRULE);
            }

            //初始化View
            this.initView(selectedIndex);

        } catch (Exception e) {
            // A failure here is logged and the activity stays open, possibly without initView
            // having run.
            AppLog.error(getClass(), "[onCreate]" + e.getMessage(), e);
        }
    }

    @Override
    protected BViewRes getViewRes() {
        return new TempViewRes(this, R.layout.module_media_activity_media_browse);
    }

    private void initView(int selectedIndex) {
        ImageView ivBack = (ImageView) findViewById(R.id.module_media_activity_media_browse_ivBack);
        final TextView tvCurrentCount = (TextView) findViewById(R.id.module_media_activity_media_browse_tvCurrentCount);
        TextView tvOk = (TextView) findViewById(R.id.module_media_activity_media_browse_tvOk);
        ViewPager viewPager = (ViewPager) findViewById(R.id.model_media_activity_media_browse_viewpager);
        ivBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        //data
        viewPager.setAdapter(new MediaBrowsePageAdapter(this, mediaList, mediaDLRule, isEdit, isSingle));
        // The counter is one-based, so position 2 in a list of 5 reads "3/5"; it is updated while
        // scrolling and left unchanged by page selection.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tvCurrentCount != null) {
                    tvCurrentCount.setText((position + 1) + "/" + mediaList.size());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager clamps an out-of-range index to the last page.
        if (mediaList != null && mediaList.size() != 0) {
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        exit();
        // A back press, or the back icon, discards any change to the picked count made while
        // browsing; the OK button does not restore it.
        MediaOperateGrid.pickedMediaCount = sourcePickedMediaCount;
        super.onBackPressed();
    }

    private void exit() {
        // Without a download no result is set, so the caller gets RESULT_CANCELED.
        if (hasMediaDownloaded) {
            Intent intent = new Intent();
            intent.putExtra(KEY_HASMEDIADOWNLOADED, hasMediaDownloaded);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon acts as a back press.
        if (id == R.id.module_media_activity_media_browse_ivBack) {
            onBackPressed();

        } else if (id == R.id.module_media_activity_media_browse_tvOk) {
            // Keeps the original order: with four items where the first and third are selected,
            // two beans are returned; none selected returns an empty list.
            ArrayList<MediaBean> selectedMediaList = new ArrayList<>();
            for (MediaBean m : mediaList) {
                if (m.isSelected) {
                    selectedMediaList.add(m);
                }
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_SELECTED_MEDIA, selectedMediaList);
            // This result carries only the selection, not the download flag.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

/*
 * Shows the device's photo or video albums as a grid with an album drop-down, lets the user
 * capture new media or open existing items, and returns the chosen items to the caller. initData
 * loads buckets from PhotoProvider or VideoProvider. It drops items whose MIME type matches the
 * skip list and marks items whose IDs arrive in a "selected_media" set. initView then binds the
 * grid to one bucket and the drop-down list to all buckets. The bucket list is shared by both
 * adapters and by the result-building methods, and the grid click handler treats position 0 as the
 * capture cell, so grid positions run one ahead of media indexes. In single-pick mode a tap
 * returns one MediaBean under KEY_SINGLE_PICK_RESULT; otherwise results come back as a HashMap of
 * ID to MediaBean under "selected_media".
 */
package com.ralletix.ma.module.media.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.base.layer.temp.TempActivity;
import com.ralletix.ma.module.base.layer.temp.TempViewRes;
import com.ralletix.ma.module.base.layer.ui.BViewRes;
import com.ralletix.ma.module.media.MediaItemModel;
import com.ralletix.ma.module.media.MediaUtil;
import com.ralletix.ma.module.media.adapter.MediaAlmubListAdapter;
import com.ralletix.ma.module.media.adapter.MediaPickGridAdapter;
import com.ralletix.ma.module.media.bean.Image;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.MediaBucket;
import com.ralletix.ma.module.media.bean.Video;
import com.ralletix.ma.module.media.provider.PhotoProvider;
import com.ralletix.ma.module.media.provider.VideoProvider;
import com.ralletix.ma.module.media.view.MediaOperateGrid;
import com.ralletix.ma.module.media.view.MediaPickTitleView;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.media.MediaTool;
import com.ralletix.ma.util.view.group.AnimDownView;
import com.ralletix.ma.util.view.group.AnimShowView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MediaPickActivity extends TempActivity {
    /**
     * Values read from the KEY_TYPE extra; TYPE_PHOTO is used when the extra is absent.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    public static final int REQUESTCODE_PHOTO_BROWSER = 10;
    public static final int REQUESTCODE_PHOTO_GET = 20;
    /**
     * Static, so the last album chosen for each media type carries over into later instances of
     * this activity; initView resets it to 0 when it no longer points at an existing bucket, for
     * example after skip filtering removed buckets.
     */
    private static int selectedPhotoBucket;
    private static int selectedVideoBucket;
    /** Key-媒体类型 */
    public static final String KEY_TYPE = "type";
    /** MediaPickActivity是否使用单选模式 */
    public static final String KEY_IS_SINGLE_PICK ="is_single_pick";
    /** 单选模式下返回对象（类型：MediaBean） */
    public static final String KEY_SINGLE_PICK_RESULT = "single_pick_result";
    /** Key-跳过的媒体类型 */
    public static final String KEY_SKIP_MIMETYPE_ARR = "skip_type_arr";

    /**
     * Drop-down panel holding mLvBucket; it is shown or hidden through mTitle's click, which
     * routes to onClick.
     */
    private AnimDownView mAdflPhotoAlmub;
    /**
     * Buckets in drop-down order; album list positions and the stored selected*Bucket indexes both
     * index this list, and each bucket's selectedList feeds the result map in finishActivity.
     */
    private ArrayList<MediaBucket<Image>> bucketList;
    private MediaPickGridAdapter mGridAdapter;
    private GridView mGvPhotos;
    private ListView mLvBucket;
    /**
     * type=1表示选择照片界面 type=2表示选择视频界面
     */
    private int type;
    private MediaPickTitleView mTitle;

    /**
     * Read from KEY_IS_SINGLE_PICK; it turns off preselection and the OK menu, and makes taps
     * return one bean directly.
     */
    private boolean isSinglePick = false;
    /**
     * 初始化
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData fills the bucketList that initView binds, initActionBar
        // creates mTitle before initView sets its title, and initListener needs the views that
        // initView looks up. An exception in any step skips the steps after it.
        try {
            initData();
            initActionBar();
            initView();
            initListener();
        } catch (Exception e) {
            AppLog.error(getClass(), e.getMessage(), e);
        }
    }

    @Override
    protected BViewRes getViewRes() {
        return new TempViewRes(this,
                R.layout.module_media_activity_photo_vedio_pick);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // Any value other than TYPE_PHOTO or TYPE_VIDEO leaves bucketList null, which becomes
            // an empty list below.
            type = getIntent().getIntExtra(KEY_TYPE, TYPE_PHOTO);
            isSinglePick = getIntent().getBooleanExtra(KEY_IS_SINGLE_PICK, false);
            // Optional array of MIME substrings; items that match are removed from their buckets
            // below.
            final String[] skipTypeArr = getIntent().getStringArrayExtra(KEY_SKIP_MIMETYPE_ARR);
            if (type == TYPE_PHOTO) {
                final PhotoProvider photoProvider = new PhotoProvider(getApplicationContext());
                bucketList = photoProvider.getImagesBucketList(false);
            } else if (type == TYPE_VIDEO) {
                final VideoProvider videoProvider = new VideoProvider(getApplicationContext());
                bucketList = videoProvider.getList();
            }

            if (bucketList == null)
                bucketList = new ArrayList<MediaBucket<Image>>();
            // Single pick preselects nothing. Skip-type filtering applies in both modes, with or
            // without a set passed under "selected_media".
            final Object obj = isSinglePick ? null : getIntent().getSerializableExtra("selected_media");
            // Stays an empty set unless a HashSet arrived, so the loop below still runs for skip
            // filtering.
            HashSet<Integer> selectedMedia = new HashSet<Integer>();
            if (obj instanceof HashSet<?>) {
                selectedMedia = (HashSet<Integer>) obj;
            }

            if (selectedMedia != null) {
                int selectedCount = selectedMedia.size();
                final int bucketCount = bucketList.size();
                // Both loops walk backwards, so remove() at the current index never shifts an
                // element that has not been visited yet.
                for (int bucketIndex = bucketCount - 1; bucketIndex >= 0; bucketIndex--) {
                    final MediaBucket<Image> bucket = bucketList.get(bucketIndex);
                    // Selection is rebuilt from scratch; because items are visited from last to
                    // first, selectedList ends up in the reverse order of mediaList.
                    bucket.selectedList.clear();
                    final ArrayList<Image> resultList = bucket.mediaList;
                    Image mediaBean;
                    for (int imageIndex = resultList.size() - 1; imageIndex >= 0; imageIndex--) {
                        mediaBean = resultList.get(imageIndex);
                        // 跳过skipTypeArr
                        if (skipTypeArr != null && skipTypeArr.length > 0) {
                            boolean isBreak = false;
                            for (String strType : skipTypeArr) {
                                // An empty MIME type matches on the first skip entry, so such
                                // items are always dropped when a skip list is given. Otherwise
                                // the test is a case-insensitive substring match: the entry "GIF"
                                // removes an item of type "image/gif".
                                if (TextUtils.isEmpty(mediaBean.getMimeType())
                                        || mediaBean.getMimeType().toLowerCase()
                                                .contains(strType.toLowerCase())) {
                                    isBreak = true;
                                    break;
                                }
                            }
                            if (isBreak) {
                                resultList.remove(imageIndex);
                                // count is kept in step with the removals so the bucket can be
                                // dropped once it reaches zero.
                                bucket.count--;
                                continue;
                            }
                        }
                        mediaBean.isSelected=false;
                        // selectedCount counts down the preselected IDs still to be found; once it
                        // reaches 0, the set lookup is skipped for the remaining items. With the
                        // set {5, 9}, finding 9 and then 5 leaves 0.
                        if (selectedCount > 0 && selectedMedia.contains(mediaBean.getID())) {
                            mediaBean.isSelected=true;
                            selectedCount--;
                            bucket.selectedList.add(mediaBean);
                        }
                    }
                    // A bucket emptied by filtering, or empty from the start, is removed so the
                    // drop-down never lists it.
                    if(bucket.count<=0) bucketList.remove(bucketIndex);
                }
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[initData]" + e.getMessage(), e);
        }
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        mAdflPhotoAlmub
                .setOnContentOutsideTouchedListener(new AnimShowView.OnContentOutsideTouchedListener() {

                    @Override
                    public void onContentOutsideTouched() {
                        // A touch outside the open panel clicks the title, which closes the panel
                        // through onClick.
                        mTitle.performClick();
                    }
                });

        mAdflPhotoAlmub.setOnStateChangedListener(new AnimShowView.OnStateChangeListener() {

            @Override
            public void onShowed() {
                mTitle.setFocusable(false);
            }

            @Override
            public void onDismissed() {
                mTitle.setFocusable(true);
            }
        });

        /**
         * 相册列表item点击事件
         */
        mLvBucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (type == TYPE_PHOTO) {
                    // The position is stored per media type so that later grid taps and browser
                    // results read the same bucket; because the field is static, it also carries
                    // over to later instances.
                    selectedPhotoBucket = position;
                } else {
                    selectedVideoBucket = position;
                }
                mGridAdapter.setImages(bucketList.get(position));
                // Clicking the title closes the panel after the grid has switched to the chosen
                // bucket.
                mTitle.performClick();
                mTitle.setTitle(bucketList.get(position).bucketName);
            }
        });

        mGvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    if (position == 0) {// 点击拍照
                        // The limit applies only when pickableMediaCount is positive. With 9
                        // pickable and 9 already picked, capture is refused with a toast showing
                        // 9.
                        if (MediaOperateGrid.pickableMediaCount > 0
                                && MediaOperateGrid.pickedMediaCount >= MediaOperateGrid.pickableMediaCount) {// 超过最大选择数
                            showShortToast(String.format(
                                    getString(R.string.module_media_string_over_restcount),
                                    MediaOperateGrid.pickableMediaCount));
                            return;
                        }
                        // 照片拍照
                        if (type == TYPE_PHOTO) {
                            // The capture count is 1 in single pick and otherwise the remaining
                            // room; for example, 9 pickable minus 4 picked allows 5.
                            MediaUtil.takePhoto(
                                            MediaPickActivity.this,
                                            isSinglePick ? 1:(MediaOperateGrid.pickableMediaCount
                                                    - MediaOperateGrid.pickedMediaCount)
                                    );
                        }
                        // 视频拍照
                        else {
                            // 10 * 1024 is passed as the first argument with the
                            // MEDIA_VIDEOMAXFILESIZE key, and the returned integer is multiplied
                            // by 1024, so 10240 becomes 10485760.
                            MediaUtil.takeVideo(
                                    MediaPickActivity.this,
                                    AppConfig.mConfig.getInt(
                                            10 * 1024,
                                            AppConfigC.MEDIA.toString(),
                                                    AppConfigK.MEDIA_VIDEOMAXFILESIZE.toString())
                                            * 1024);
                        }
                    } else {
                        // 点击照片
                        if (type == TYPE_PHOTO) {
                            // The grid position is one past the media index because of the capture
                            // cell, so tapping position 3 picks mediaList.get(2).
                            final MediaBucket<Image> mediaBucket = bucketList.get(selectedPhotoBucket);
                            if(isSinglePick){
                                returnSinglePick(mediaBucket.mediaList.get(position-1));
                                return;
                            }
                            final Intent intent = new Intent();
                            intent.setClass(MediaPickActivity.this, MediaBrowseActivity.class);
                            // The browser receives the whole bucket under "selected_media" plus
                            // the tapped index; its answer is handled under
                            // REQUESTCODE_PHOTO_BROWSER in onActivityResult.
                            intent.putExtra("selected_media", mediaBucket.mediaList);
                            intent.putExtra("selected_index", position - 1);
                            startActivityForResult(intent, REQUESTCODE_PHOTO_BROWSER);
                        }
                        // 点击视频
                        else {
                            // Video taps read from the bucket stored for videos; in multi-pick
                            // they only play the file and do not change the selection.
                            final MediaBucket mediaBucket = bucketList.get(selectedVideoBucket);
                            final Video videoBean = (Video) mediaBucket.mediaList.get(position - 1);
                            if(isSinglePick){
                                returnSinglePick(videoBean);
                                return;
                            }
                            if (videoBean != null)
                                MediaUtil.openVideo(MediaPickActivity.this,
                                        new File(videoBean.getFile()), false);
                        }
                    }
                } catch (final Exception e) {
                    final String msg = e.getMessage();
                    AppLog.error(getClass(), msg, e);
                }
            }
        });
    }

    /** 单选模式下，返回MediaBean **/
    private void returnSinglePick(MediaBean bean){
        // bean may be null when finishActivity(ArrayList) had nothing to return; the result is
        // still RESULT_OK.
        final Intent intent=new Intent();
        intent.putExtra(KEY_SINGLE_PICK_RESULT, bean);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
    /**
     * 初始化界面
     */
    private void initView() {
        try {
            mGvPhotos = (GridView) findViewById(R.id.model_media_activity_photo_vedio_pick_gvPhotoAlbum);
            mGvPhotos.setNumColumns(4);
            // With no buckets the grid gets a null bucket and the title is left unchanged.
            if (bucketList == null || bucketList.size() == 0) {
                mGridAdapter = new MediaPickGridAdapter(this, null, MediaItemModel.Pick,
                        type == TYPE_VIDEO);
            } else {
                int srcBucket = type == TYPE_PHOTO ? selectedPhotoBucket : selectedVideoBucket;
                // 上次选中的相册已不存在时回到第一个相册
                if (srcBucket < 0 || srcBucket >= bucketList.size()
                        || bucketList.get(srcBucket) == null) {
                    srcBucket = 0;
                    if (type == TYPE_PHOTO) selectedPhotoBucket = 0; else selectedVideoBucket = 0;
                }
                if(isSinglePick)
                    mGridAdapter = new MediaPickGridAdapter(this, bucketList.get(srcBucket),
                            MediaItemModel.Pick_Single,
                            type == TYPE_VIDEO);
                else
                    mGridAdapter = new MediaPickGridAdapter(this, bucketList.get(srcBucket),
                            MediaItemModel.Pick,
                            type == TYPE_VIDEO);

                // Relies on initActionBar having already created mTitle.
                mTitle.setTitle(bucketList.get(srcBucket).bucketName);
            }
            mGvPhotos.setAdapter(mGridAdapter);
            mAdflPhotoAlmub = (AnimDownView) findViewById(R.id.model_media_activity_photo_vedio_pick_adflPhotoAlmub);
            mLvBucket = (ListView) mAdflPhotoAlmub
                    .findViewById(R.id.model_media_activity_photo_vedio_pick_animdown_lvContent);
            if (mLvBucket != null) {
                // The drop-down adapter shares bucketList, so its positions match the indexes used
                // in the album click handler.
                mLvBucket.setAdapter(new MediaAlmubListAdapter(this, bucketList, type));
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[initView]" + e.getMessage(), e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Single pick returns on a tap, so no OK item is added.
        if(isSinglePick)
            return super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.module_base_menu_ok, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.base_menu_action_ok) {
            // OK merges the current selectedList of every bucket into one map and returns it; this
            // item is only shown in multi-pick.
            finishActivity(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        try {
            final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            mTitle = (MediaPickTitleView) View.inflate(this,
                    R.layout.module_media_photopick_titlebar, null);
            mTitle.setOnClickListener(this);
            mActionBar.setCustomView(mTitle, layoutParams);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            AppLog.error(getClass(), "[initActionBar]" + e.getMessage(), e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity while the panel is fully shown closes the panel and
        // consumes the event; while the panel is animating, touches pass through.
        if (!mAdflPhotoAlmub.isAnimating() && mAdflPhotoAlmub.isShowing()) {
            mTitle.performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.model_media_photopick_titlebar_llTitle) {
            // The title's own isOpen state decides whether the panel is shown, which is why every
            // close path calls performClick on the title rather than driving the panel directly.
            if (((MediaPickTitleView) v).isOpen()) {
                mAdflPhotoAlmub.showContent(true);
            } else {
                mAdflPhotoAlmub.showContent(false);
            }
        }
    }


    @SuppressLint("UseSparseArrays")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the picker open and unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            switch (requestCode) {
            /** 拍照后结果 */
            case MediaTool.RequestCode_TakePhoto: {
                final ArrayList<MediaBean> dataResultList = MediaUtil.parsePhotoIntent(
                        MediaPickActivity.this, data);
                // An empty parse shows a failure toast and keeps the picker open.
                if (dataResultList == null || dataResultList.size() <= 0) { // 为空
                    Toast
                            .makeText(getApplicationContext(), "拍照失败!", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                for (MediaBean bean : dataResultList) {
                    bean.isSelected=true;
                    // 根据路径更新ID
                    final PhotoProvider photoProvider = new PhotoProvider(this);
                    final int id = photoProvider.getIDByPath(bean.getFile());
                    if (id != -1)
                        bean.setID(id);
                }
                // In single pick this returns the first captured bean; otherwise the captures are
                // merged with every bucket's selection.
                finishActivity(dataResultList);
                break;
            }
            /** 选择后浏览多个图片的结果 */
            case REQUESTCODE_PHOTO_BROWSER: {
                final Object obj = data.getSerializableExtra("selected_media");
                // The browser's list replaces the current bucket's selection: that bucket is
                // excluded from the merge while other buckets keep theirs, so a missing list
                // leaves the current bucket with nothing selected.
                final int selectedBucket = type == TYPE_PHOTO ? selectedPhotoBucket
                        : selectedVideoBucket;
                final MediaBucket<Image> bucket = bucketList.get(selectedBucket);
                if (obj instanceof ArrayList<?>) {
                    finishActivity(null, (ArrayList<MediaBean>) obj,bucket);
                }else
                    finishActivity(null, null,bucket);
                break;
            }
            /** 拍摄视频后结果 */
            case MediaTool.RequestCode_TakeVideo: {
                ArrayList<MediaBean> dataResultList = MediaUtil.parseVideoIntent(MediaPickActivity.this,
                        data);
                // The parsed file is scanned first, then the Video is re-read from the returned
                // Uri and becomes the only result. If parsing yields nothing, the picker stays
                // open.
                if (dataResultList != null && dataResultList.size() > 0) {
                    MediaUtil.scanMedia(this.getApplicationContext(),
                            dataResultList.get(0).getFile());
                    final VideoProvider videoProvider = new VideoProvider(this.getApplicationContext());
                    final Video videoBean = videoProvider.getSingleVideo(data.getData());
                    videoBean.isSelected = true;
                    dataResultList.clear();
                    dataResultList.add(videoBean);
                    finishActivity(dataResultList);
                }
                break;
            }
            default:
                break;
            }
        } catch (final Exception e) {
            AppLog.error(getClass(), e.getMessage(), e);
        }
    }
    /**
     * Single pick returns the first bean, or null for an empty or null list; multi-pick merges the
     * list with every bucket's selection.
     */
    private void finishActivity(ArrayList<MediaBean> dataResultList){
        if(isSinglePick){
            returnSinglePick((dataResultList == null || dataResultList.size() == 0) ? null : dataResultList.get(0));
            return;
        }
        finishActivity(null, dataResultList,null);
    }
    /**
     * Builds a map keyed by ID, so items sharing an ID collapse to one and a later put wins: bean
     * goes in first, then beanList, then each bucket's selectedList except excludedBucket. The
     * exclusion compares by reference and drops only that bucket's stored selection.
     */
    private void finishActivity(MediaBean bean, ArrayList<MediaBean> beanList,MediaBucket<Image> excludedBucket) {
        final HashMap<Integer, MediaBean> selectedMap = new HashMap<Integer, MediaBean>();
        if (bean != null)
            selectedMap.put(bean.getID(), bean);
        if (beanList != null && beanList.size() > 0) {
            for (MediaBean resultBean : beanList) {
                selectedMap.put(resultBean.getID(), resultBean);
            }
        }
        for (MediaBucket<Image> mediaBucket : bucketList) {
            if (mediaBucket.selectedList.size() > 0&& (excludedBucket==null || mediaBucket != excludedBucket)) {
                for (MediaBean selectedBean : mediaBucket.selectedList) {
                    selectedMap.put(selectedBean.getID(), selectedBean);
                }
            }
        }
        final Intent intent = new Intent();
        intent.putExtra("selected_media", selectedMap);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album panel and leaves the activity only when the panel is
        // already closed.
        if (mTitle.isOpen()) {
            mTitle.performClick();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
    }
}

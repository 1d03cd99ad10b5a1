/*
 * Lists the device's sound recordings, lets the user record a new one or play an existing one, and
 * returns the recordings marked selected. onCreate builds the list view and adapter around one
 * shared list. initData then loads sounds on a background pool and appends them on the UI thread,
 * marking those whose IDs appear in a "selected_media" HashSet extra. A new recording is looked up
 * after a short delay and inserted at the top as selected. The OK menu item returns a HashMap of
 * ID to Sound for every selected entry under "selected_media".
 */
package com.ralletix.ma.module.media.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualelin.ma.util.java.LDThreadM;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.AppNameEnum;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.base.layer.temp.TempActivity;
import com.ralletix.ma.module.base.layer.temp.TempViewRes;
import com.ralletix.ma.module.base.layer.ui.BViewRes;
import com.ralletix.ma.module.media.MediaUtil;
import com.ralletix.ma.module.media.adapter.SoundListAdapter;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.Sound;
import com.ralletix.ma.module.media.provider.SoundProvider;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.app.AppUtil;
import com.ralletix.ma.util.tool.media.MediaTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 功能：录音选择页面
 */
public class SoundPickActivity extends TempActivity {
    /**
     * Static and public, so every instance passes the same name() to AppUtil.initAppUtil in
     * onCreate.
     */
    public static AppNameEnum appName = AppNameEnum.GartaTec;
    private SoundListAdapter mAdapter;
    /**
     * Shared with mAdapter and changed only on the UI thread, by the initial load and by new
     * recordings; the click handler treats row 0 as the record row, so row n shows list.get(n -
     * 1).
     */
    private List<Sound> list;
    public static final String KEY_ISSINGLECHOICE = "isSingleChoice";
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        AppUtil.initAppUtil(this, appName.name());
        // list must exist before initView so the adapter holds this same instance, and initData
        // runs last because its UI callback discards the loaded sounds while mAdapter is still
        // null.
        list = new ArrayList<Sound>();
        initView(getIntent().getBooleanExtra(KEY_ISSINGLECHOICE, false));
        initListener();
        initData();
    }

    @Override
    protected BViewRes getViewRes() {
        return new TempViewRes(this,
                R.layout.module_media_activity_sound_pick);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        LDThreadM.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                //读取载入手机音频数据
                try {
                    final SoundProvider provider = new SoundProvider(getApplicationContext());
                    final List<Sound> list = provider.getList();
                    // With no sounds the list stays empty and the adapter is never notified.
                    if (list == null || list.isEmpty())
                        return;
                    final Object obj = getIntent().getSerializableExtra("selected_media");
                    HashSet<Integer> selectedMedia = null;
                    if (obj instanceof HashSet<?>) {
                        selectedMedia = (HashSet<Integer>) obj;
                    }
                    // Without a HashSet extra, isSelected keeps whatever value the provider gave
                    // it; with one, each sound is selected exactly when its ID is in the set.
                    if (selectedMedia != null) {
                        for (Sound mediaBean : list) {
                            mediaBean.isSelected = selectedMedia.contains(mediaBean.getID());
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                // The local list shadows the field; its items are appended to the
                                // field so the adapter keeps the same list instance.
                                SoundPickActivity.this.list.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (final Exception e) {
                    AppLog.error(getClass(), "[initData]" + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 数据侦听
     */
    public void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 0) {// 拍摄录音
                        // Both limits come from config, with 30 and 5 * 1024 passed as the first
                        // arguments, and are scaled by 1000 and 1024, so those values become 30000
                        // and 5242880.
                        final long maxDuration = AppConfig.mConfig.getLong(30L, AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_SOUNDMAXDURATION.toString())*1000;
                        final int maxFileSize = AppConfig.mConfig.getInt(5*1024, AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_SOUNDMAXFILESIZE.toString())*1024;
                        MediaUtil.recordSound( SoundPickActivity.this,maxFileSize,maxDuration);    //录音
                    } else {
                        //点击播放录音
                        Sound record = list.get(position - 1);
                        // Row 0 is the record row, so row n opens list.get(n - 1); for example,
                        // row 1 plays the first sound.
                        MediaUtil.openMedia(SoundPickActivity.this, new File(record.getFile()));
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                    AppLog.error(SoundPickActivity.class, "[setOnItemClickListener]" + msg, e);
                }
            }
        });
    }
    private void initView(boolean isSingleChoice) {
        lv = (ListView) findViewById(R.id.model_media_activity_sound_pick_listview);
        mAdapter = new SoundListAdapter(SoundPickActivity.this, list, isSingleChoice);
        lv.setAdapter(mAdapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the recording result is handled. Other codes are ignored.
        if (requestCode == MediaTool.RequestCode_RecordSound) {// 录音结果
            ArrayList<MediaBean> dataResultList = MediaUtil.parseSoundIntent(
                    SoundPickActivity.this, data);
            if (dataResultList == null || dataResultList.size() <= 0)
                return;
            final MediaBean mediaBean = dataResultList.get(0);
            // The recording is scanned first; the lookup below then runs 500 ms later on the UI
            // thread, posted through the list view.
            MediaUtil.scanMedia(getApplicationContext(), mediaBean.getFile());
            lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Sound soundBean = null;
                    final Uri uri = data.getData();
                    // A file Uri is resolved by the bean's file path; any other scheme is resolved
                    // by parsing the bean's URL as a Uri.
                    if (uri.getScheme().equalsIgnoreCase("file")) {
                        final String mMediaPath = mediaBean.getFile();
                        soundBean = SoundProvider.getSingleSoundByPath(getApplicationContext(), mMediaPath);
                    } else {
                        final String mMediaPath = mediaBean.getUrl();
                        soundBean = SoundProvider.getSingleSound(getApplicationContext(), Uri.parse(mMediaPath));
                    }
                    // 刷新
                    if (soundBean != null) {
                        soundBean.isSelected = true;
                        // Inserted at index 0, the new sound shows just below the record row and
                        // is already selected for the OK result.
                        list.add(0, soundBean);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.module_base_menu_ok, menu);
        return true;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            if (item.getItemId() == R.id.base_menu_action_ok) {
                final Intent intent = new Intent();
                // With an empty list the Intent carries no "selected_media" extra, but the result
                // is still RESULT_OK.
                if (list != null&&list.size()>0) {
                    final HashMap<Integer, Sound> selectedMap = new HashMap<Integer, Sound>();
                    for (Sound s : list) {
                        if (s.isSelected)
                            selectedMap.put(s.getID(), s);
                    }
                    intent.putExtra("selected_media", selectedMap);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } catch (final Exception e) {
            AppLog.error(getClass(), "[onOptionsItemSelected]" + e.getMessage(), e);
        }
        return super.onOptionsItemSelected(item);
    }
}

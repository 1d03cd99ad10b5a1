/*
 * Shows a list of MediaBean items in a grid and lets the user open, add or remove them. initGrid
 * binds the list and chooses the adapter by edit mode, and in edit mode cell 0 is the add cell, so
 * list indices are shifted by one. Tapping the add cell checks the count limit and the optional
 * CheckDelegate, then opens MediaOperateDialog and sets the static pick counters. Tapping an item
 * either downloads a missing non-photo file through its ViewHolder or opens MediaBrowseActivity
 * for a result. Long-pressing an item in edit mode opens a delete popup that removes it from the
 * shared list.
 */
package com.ralletix.ma.module.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.media.MediaItemModel;
import com.ralletix.ma.module.media.activity.MediaBrowseActivity;
import com.ralletix.ma.module.media.adapter.MediaBaseAdapter;
import com.ralletix.ma.module.media.adapter.MediaReportGridAdapter;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.MediaDLRule;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.view.adapterv.FullHeightGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class MediaOperateGrid extends FullHeightGridView {
    /**
     * Set to true at the end of initGrid and never reset.
     */
    public boolean isInited;
    /**
     * Updated on every item tap, including add taps that are then rejected by the limit or the
     * delegate.
     */
    private long lastClickTime;
    private Activity activity;
    private MediaBaseAdapter<MediaBean> mAdapter;
    /**
     * A default of 6 until initGrid replaces it with the value AppConfig returns; the current
     * value is passed in that call.
     */
    private int maxMediaCount = 6;
    private ArrayList<MediaBean> mediaList;
    private MediaDeletePopupWindow popDelete;
    private MediaOperateDialog dialogOperate;
    private OnMediaOperateEvent onMediaOperateEvent;
    /**
     * Handed to the adapter once, inside initGrid.
     */
    private float imageWHRatio = 1;
    /** 是否为单选模式 */
    private boolean singlePick;

    private boolean onlyPhoto;

    /**
     * Passed to the pick dialog each time it opens, so it can be changed between opens.
     */
    private String[] skipMimeTypeArr;
    /** 可选媒体数量 */
    public static int pickableMediaCount;
    /** 已选择的媒体数量 */
    public static int pickedMediaCount;

    /**
     * Consulted only when the add cell is tapped and the list is below the limit.
     */
    private CheckDelegate checkDelegate;

    /**
     * Returning false from onCheckBeforPick cancels opening the pick dialog for that tap.
     */
    public interface CheckDelegate {

        boolean onCheckBeforPick();

    }

    public MediaOperateGrid(Context context) {
        super(context);
    }

    public MediaOperateGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MediaOperateGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getLastClickTime() {
        return this.lastClickTime;
    }

    /**
     * Before initGrid this only stores the list, and initGrid then replaces it with its own
     * argument. After initGrid the adapter is given the same list.
     */
    public void setMediaList(ArrayList<MediaBean> mediaList) {
        this.mediaList = mediaList;
        if (this.mAdapter != null) {
            this.mAdapter.setMediaList(mediaList);
        }
    }

    /**
     * Does nothing until initGrid has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes onlyPhoto as false, which overwrites any earlier setOnlyPhoto call.
     */
    public void initGrid(final Activity activity, ArrayList<MediaBean> mediaList, final MediaDLRule mediaDLRule,
            final OnMediaOperateEvent onMediaOperateEvent, final boolean isEdit) {
        this.initGrid(activity, mediaList, mediaDLRule, onMediaOperateEvent, isEdit, false);
    }

    /**
     * 初始化表格.<br />
     * 编辑模式下第一项为添加按钮, 长按其他项可删除.
     * 
     * @param activity
     * @param mediaList
     * @param mediaDLRule
     * @param onMediaOperateEvent
     * @param isEdit
     * @param onlyPhoto
     */
    public void initGrid(final Activity activity, ArrayList<MediaBean> mediaList, final MediaDLRule mediaDLRule,
            final OnMediaOperateEvent onMediaOperateEvent, final boolean isEdit, boolean onlyPhoto) {
        // Assigned here, so setOnlyPhoto only has an effect when called after initGrid.
        this.onlyPhoto = onlyPhoto;
        this.activity = activity;
        this.mediaList = mediaList;
        this.onMediaOperateEvent = onMediaOperateEvent;
        if (!isEdit) {
            this.mAdapter = new MediaBaseAdapter<>(activity, this.mediaList, MediaItemModel.Show, mediaDLRule);
        }
        else {
            this.mAdapter = new MediaReportGridAdapter(activity, this.mediaList, mediaDLRule);
        }
        // The ratio is read only here, so setImageWHRatio must run before initGrid to take effect.
        this.mAdapter.setImageWHRatio(imageWHRatio);

        this.setAdapter(this.mAdapter);

        // utils_ldview_selector_tran_helf : 点击时的反馈 drawable
        this.setSelector(R.drawable.utils_ldview_selector_tran_helf);

        this.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before any branch, so getLastClickTime reflects the latest tap even
                // when it leads to nothing.
                MediaOperateGrid.this.lastClickTime = System.currentTimeMillis();
                int index;
                if (isEdit) {
                    // Cell 0 is the add button, so for example position 3 maps to mediaList index
                    // 2.
                    index = position - 1;
                    if (position == 0) {// add
                        // With the default limit of 6 and six items already present, a toast with
                        // the limit is shown and no dialog opens.
                        if (MediaOperateGrid.this.mediaList.size() >= MediaOperateGrid.this.maxMediaCount) {
                            if (activity != null) {
                                Toast.makeText(
                                        activity,
                                        String.format(
                                                activity.getString(R.string.module_media_string_over_maxcount),
                                                MediaOperateGrid.this.maxMediaCount), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        if (checkDelegate != null) {
                            // 打开选择界面前 检测, 比如未保存,是否可选附件
                            if (!checkDelegate.onCheckBeforPick()) {
                                return;
                            }
                        }

                        showPopOperate();
                        return;
                    }

                }
                else {
                    index = position;
                }
                // In view mode the position is used unchanged; in edit mode it has been shifted by
                // one.
                MediaBean bean = MediaOperateGrid.this.mediaList.get(index);

                //非图片且本地文件不存在时，需要下载
                if (bean.getType() != MediaType.PHOTO.typeID() &&
                        (TextUtils.isEmpty(bean.getFile()) ||
                        !new File(bean.getFile()).exists())) {

                    // Any failure here is caught and reported with a toast and a log entry,
                    // including a missing child or a tag that is not the adapter's ViewHolder.
                    try {
                        View child = MediaOperateGrid.this.getChildAt(position);
                        MediaBaseAdapter.ViewHolder mHolder = (MediaBaseAdapter.ViewHolder) child.getTag();
                        mHolder.downloadSoundVideo(bean, false);
                    } catch (Exception e) {
                        Toast.makeText(activity, "多媒体下载失败.", Toast.LENGTH_SHORT).show();
                        AppLog.error(MediaOperateGrid.class, "下载多媒体["+ bean.getUrl() + "]时获取ViewHolder失败", e);
                    }
                } else {
                    // Photos, and non-photos whose local file exists, go to the browser. It
                    // receives the whole list, the tapped index, the edit and single flags and the
                    // download rule.
                    Intent intent = new Intent();
                    intent.setClass(activity, MediaBrowseActivity.class);
                    intent.putExtra("selected_media", MediaOperateGrid.this.mediaList);
                    intent.putExtra("selected_index", index);
                    intent.putExtra("is_edit", isEdit);
                    intent.putExtra("is_single", MediaOperateGrid.this.singlePick);
                    intent.putExtra("mediaDLRule", mediaDLRule);
                    // Results come back to the host activity's onActivityResult with
                    // REQUESTCODE_MEDIA_BROWSE.
                    activity.startActivityForResult(intent, MediaBrowseActivity.REQUESTCODE_MEDIA_BROWSE);
                }

            }
        });
        this.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press in every case, so no item click follows
                // it.
                if (!isEdit) {
                    return true;
                }

                // Position 0 is the add cell and has no bean behind it, so it is ignored.
                if (isEdit && position > 0) {
                    try {
                        MediaBean bean = MediaOperateGrid.this.mediaList.get(position - 1);
                        MediaOperateGrid.this.showPopDelete(view, bean);
                    } catch (Exception e) {
                        AppLog.error(getClass(), e.getMessage(), e);
                    }
                }

                return true;
            }
        });
        // After this line the limit comes from AppConfig, so setMaxMediaCount only overrides the
        // configured value when it is called after initGrid.
        this.isInited = true;
        // 最多选择数
        this.maxMediaCount = AppConfig.mConfig.getInt(this.maxMediaCount, AppConfigC.MEDIA.toString(),
                AppConfigK.MEDIA_MAXCOUNT.toString());
    }

    /**
     * The dialog is built once and reused. Its selection callback asks onMediaOperateEvent when
     * one is set; otherwise it collects the IDs of list items whose type matches.
     */
    protected void showPopOperate() {
        if (this.dialogOperate == null) {
            this.dialogOperate = new MediaOperateDialog(activity, new MediaOperateDialog.OnMediaSelectEvent() {

                @Override
                public HashSet<Integer> getSelectedMedia(int type) {
                    if (MediaOperateGrid.this.onMediaOperateEvent != null) {
                        return MediaOperateGrid.this.onMediaOperateEvent.getSelectedMedia(type);
                    }
                    HashSet<Integer> selectedMedia = new HashSet<Integer>();
                    for (MediaBean mb : MediaOperateGrid.this.mediaList) {
                        if (mb.getType() == type) {
                            selectedMedia.add(mb.getID());
                        }
                    }
                    return selectedMedia;
                }
            });
        }
        // These options are pushed to the dialog on every open, so setter changes made between
        // opens take effect.
        this.dialogOperate.setSinglePick(this.singlePick);
        this.dialogOperate.setOnlyPhoto(this.onlyPhoto);
        this.dialogOperate.setSkipMimeTypeArr(this.skipMimeTypeArr);

        // For example, with a limit of 6 and 2 items the dialog may pick 4. Both fields are
        // static, so they are shared by every grid instance.
        pickableMediaCount = maxMediaCount - mediaList.size();
        pickedMediaCount = 0;
        this.dialogOperate.show();
    }

    /**
     * The popup and its delete callback are created on the first call; later calls only swap the
     * target bean with setMedia.
     */
    protected void showPopDelete(View parent, MediaBean media) {
        if (this.popDelete == null) {
            this.popDelete = new MediaDeletePopupWindow(this.activity);
            this.popDelete.initPop(media, new MediaDeletePopupWindow.OnMediaDeleteEvent() {

                @Override
                public void onRemove(MediaBean media) {
                    // Remove only drops the bean from the grid's list and does not notify
                    // onMediaOperateEvent.
                    MediaOperateGrid.this.mediaList.remove(media);
                    MediaOperateGrid.this.notifyDataSetChanged();
                }

                @Override
                public void onDelete(MediaBean media) {
                    // Delete removes the bean and refreshes the grid before the listener is told,
                    // so the listener sees the updated list.
                    MediaOperateGrid.this.mediaList.remove(media);
                    MediaOperateGrid.this.notifyDataSetChanged();
                    if (MediaOperateGrid.this.onMediaOperateEvent != null) {
                        MediaOperateGrid.this.onMediaOperateEvent.onDelete(media);
                    }
                    else {
                        if (MediaOperateGrid.this.mediaList.remove(media)) {
                            MediaOperateGrid.this.mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        else {
            this.popDelete.setMedia(media);
        }
        this.popDelete.showPop(parent);
    }

    /**
     * Returns the field itself, which is the list that the delete popup mutates.
     */
    public ArrayList<MediaBean> getMediaList() {
        return this.mediaList;
    }

    public void setSinglePick(boolean singlePick) {
        this.singlePick = singlePick;
    }

    public void setOnlyPhoto(boolean onlyPhoto) {
        this.onlyPhoto = onlyPhoto;
    }

    public void setSkipMimeTypeArr(String[] skipMimeTypeArr) {
        this.skipMimeTypeArr = skipMimeTypeArr;
    }

    public void setCheckDelegate(CheckDelegate checkDelegate) {
        this.checkDelegate = checkDelegate;
    }

    /**
     * Has a lasting effect only after initGrid, because initGrid replaces the limit with the
     * configured value.
     */
    public void setMaxMediaCount(int maxMediaCount) {
        this.maxMediaCount = maxMediaCount;
    }

    public void setImageWHRatio(float imageWHRatio) {
        this.imageWHRatio = imageWHRatio;
    }

    /**
     * getSelectedMedia replaces the default list scan that provides already-chosen IDs per type to
     * the pick dialog. onDelete runs after the bean has left the list.
     */
    public interface OnMediaOperateEvent {

        HashSet<Integer> getSelectedMedia(int type);

        void onDelete(MediaBean delete);
    }

}

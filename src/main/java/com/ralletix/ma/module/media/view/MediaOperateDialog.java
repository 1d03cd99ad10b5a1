/*
 * Starts the app's picker activities for photos, sounds or videos and hands their results back
 * through the caller activity's onActivityResult, keyed by the MediaTool request codes. show()
 * either goes straight to the photo picker when onlyPhoto is set or opens a bottom sheet offering
 * all three types. startPick builds the picker intent from the shared settings: skipped MIME
 * types, single or multiple choice, and in multiple mode the IDs already selected, taken from
 * OnMediaSelectEvent. Multiple mode also updates the static pick counters on MediaOperateGrid, so
 * the picker and that grid share state through those fields.
 */
package com.ralletix.ma.module.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.media.activity.MediaPickActivity;
import com.ralletix.ma.module.media.activity.SoundPickActivity;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.util.tool.media.MediaTool;
import com.ralletix.ma.util.view.popup.BottomDialog.BottomDialog;

import java.util.HashSet;

public class MediaOperateDialog {

    /**
     * May stay null when the second constructor receives a Context that is not an Activity.
     */
    private Activity activity;
    private boolean singlePick;
    private OnMediaSelectEvent onMediaSelectEvent;
    private boolean onlyPhoto;

    /**
     * 多媒体拾取回调事件，获取当前指定类型的已选多媒体列表
     */
    public interface OnMediaSelectEvent {
        /**
         * Receives the typeID() of the type being picked and returns the IDs already chosen; null
         * or an empty set means none.
         */
        HashSet<Integer> getSelectedMedia(int type);
    }

    /**
     * 多媒体拾取对话框
     *
     * @param activity          当前事件Activity
     * @param onMediaSelectEvent 多媒体选择回调
     */
    public MediaOperateDialog(Activity activity, OnMediaSelectEvent onMediaSelectEvent) {
        this.activity = activity;
        this.onMediaSelectEvent = onMediaSelectEvent;
    }

    /**
     * This constructor leaves onMediaSelectEvent null, so multiple-pick intents carry an empty
     * selection.
     */
    public MediaOperateDialog(Context context, boolean onlyPhoto) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.onlyPhoto = onlyPhoto;
    }

    private void initPop() {
        final BottomDialog bottomDialog = new BottomDialog(activity);
        // The dialog is given its content and shown before findViewById, since the three options
        // come from that inflated layout.
        bottomDialog.setBottomContentView(LayoutInflater.from(activity).inflate(R.layout.module_media_dialog_type_choose, null)).showCancelButton(true);
        bottomDialog.show();

        TextView tvPicture = (TextView) bottomDialog.findViewById(R.id.tvPicture);
        tvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option launches its picker first and then dismisses the sheet if it is
                // still showing.
                startPick(MediaPickActivity.class, MediaTool.RequestCode_PickPhoto, MediaType.PHOTO);
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
        });
        TextView tvSound = (TextView) bottomDialog.findViewById(R.id.tvSound);
        tvSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPick(SoundPickActivity.class, MediaTool.RequestCode_PickSound, MediaType.VOICE);
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
        });
        TextView tvVideo = (TextView) bottomDialog.findViewById(R.id.tvVideo);
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPick(MediaPickActivity.class, MediaTool.RequestCode_PickVideo, MediaType.VIDEO);
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sets skip mime type arr.
     *
     * @param skipMimeTypeArr the skip mime type arr
     */
    public void setSkipMimeTypeArr(String[] skipMimeTypeArr) {
        this.skipMimeTypeArr = skipMimeTypeArr;
    }

    /**
     * Optional list of MIME types sent to the picker as "skip_type_arr"; it is attached only when
     * non-empty.
     */
    private String[] skipMimeTypeArr;

    private void startPick(Class<?> cls, int requestCode, MediaType type) {
        //调用照片采集预览
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (skipMimeTypeArr != null && skipMimeTypeArr.length > 0) {
            intent.putExtra("skip_type_arr", skipMimeTypeArr);
        }
        // KEY_TYPE is set only for the photo and video request codes; the sound picker is told
        // apart by its activity class instead.
        if (requestCode == MediaTool.RequestCode_PickPhoto) {
            intent.putExtra(MediaPickActivity.KEY_TYPE, MediaPickActivity.TYPE_PHOTO);
        } else if (requestCode == MediaTool.RequestCode_PickVideo) {
            intent.putExtra(MediaPickActivity.KEY_TYPE, MediaPickActivity.TYPE_VIDEO);
        }
        // The single-choice flag uses a different extra key for each picker class.
        if (singlePick) {
            //单选
            intent.putExtra(cls == SoundPickActivity.class ? SoundPickActivity.KEY_ISSINGLECHOICE
                    : MediaPickActivity.KEY_IS_SINGLE_PICK, true);
        } else {
            //多选,设置已选中列表
            HashSet<Integer> dataSet = new HashSet<Integer>();
            if (onMediaSelectEvent != null) {
                HashSet<Integer> itemIDSet = onMediaSelectEvent.getSelectedMedia(type.typeID());
                if (itemIDSet != null && itemIDSet.size() > 0) {
                    dataSet.addAll(itemIDSet);
                    // The counters change only when the callback returns a non-empty set, e.g. 3
                    // selected IDs raise pickableMediaCount by 3 and set pickedMediaCount to 3.
                    MediaOperateGrid.pickableMediaCount += itemIDSet.size();
                    MediaOperateGrid.pickedMediaCount = itemIDSet.size();//已选择的多媒体个数
                }
            }
            // Sent even when empty, so the picker always receives a selection set in multiple
            // mode.
            intent.putExtra("selected_media", dataSet);
        }
        // The picker's result returns to this activity's onActivityResult with the same
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public void setSinglePick(boolean singlePick) {
        this.singlePick = singlePick;
    }

    public void setOnlyPhoto(boolean onlyPhoto) {
        this.onlyPhoto = onlyPhoto;
    }

    public void show() {
        // With onlyPhoto set, no sheet is shown and the photo picker opens directly.
        if (onlyPhoto) {
            startPick(MediaPickActivity.class, MediaTool.RequestCode_PickPhoto, MediaType.PHOTO);
        } else {
            initPop();
        }
    }
}

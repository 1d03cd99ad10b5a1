/*
 * Drives one camera session between the screen and the picture store: screen events come in
 * through its methods, and it switches the view's show mode, counts pictures against the limit and
 * finishes the activity. Each shot goes to CameraFileBusiness, which saves it on a background
 * thread and keeps the path list. pictureShowing holds the path of the previewed shot, so retake
 * and continue can decide who recycles its bitmap. Finishing waits for pending saves, then returns
 * the paths or deletes the files.
 */
package com.ralletix.ma.module.camera.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.ralletix.ma.module.base.layer.business.BBusiness;
import com.ralletix.ma.module.camera.CameraOptions;
import com.ralletix.ma.module.camera.CameraResult;
import com.ralletix.ma.module.camera.data.CameraDao;
import com.ralletix.ma.module.camera.data.ICameraDao;
import com.ralletix.ma.module.camera.ui.EShowModel;
import com.ralletix.ma.module.camera.ui.ICameraVao;
import com.ralletix.ma.module.camera.view.CameraView;
import com.ralletix.ma.module.camera.view.LDCameraPV;
import com.ralletix.ma.module.camera.view.LDCameraParam;
import com.ralletix.ma.util.tool.media.BmpTool;

import java.io.File;
import java.util.ArrayList;

public class CameraBusiness extends BBusiness {
    private ICameraDao cameraDao;
    private CameraFileBusiness fileBusiness;
    private ICameraVao cameraVao;
    private boolean isMultiple;
    private int maxNum = 5;

    private String pictureShowing;
    private LDCameraParam curSettingParam;
    /**
     * It is created with the object, so it posts to the looper of the thread that constructs this
     * business; finishActivity relies on it to get back to that thread.
     */
    private Handler handler = new Handler();

    public CameraBusiness(CameraOptions options, ICameraVao vao) {
        cameraVao = vao;
        String cacheDir = options.getCacheDir();
        isMultiple = options.isMultiple();
        maxNum = options.getMaxNum();

        cameraDao = new CameraDao(cacheDir);
        fileBusiness = new CameraFileBusiness(cameraDao);

        cameraVao.setMultiple(isMultiple);
    }

    @Override
    public boolean isInited() {
        return fileBusiness != null && fileBusiness.isInited();
    }

    public void onCameraOpened() {
        cameraVao.onCameraOpened();
    }

    /*拍照*/
    public void takePicture() {
        cameraVao.setShowModel(EShowModel.TakePhoto_Taking, null);
    }

    public void takePictureContinue(Context context) {
        // With maxNum 5 and five pictures listed, a sixth shot is refused with a toast and the
        // show mode stays as it is.
        if (fileBusiness.getResultList().size() >= maxNum) {
            Toast.makeText(context, "最多只能拍摄" + maxNum + "张", Toast.LENGTH_SHORT).show();
        } else {
            boolean isRecycle = true;
            // If the previewed shot is still being written, the save thread is told to recycle its
            // bitmap once it is written, so false goes to the view instead of true.
            if (fileBusiness.isSaving(pictureShowing)) {
                isRecycle = false;
                fileBusiness.setRecycle(pictureShowing);
            }
            cameraVao.setShowModel(EShowModel.Default, isRecycle);
        }
    }

    public void reTakePicture() {
        // Drops the newest path and thumbnail; if that save is still running, removing its map
        // entry makes the save thread delete the file after writing it.
        fileBusiness.delLastPictureFile();
        boolean isRecycle = true;
        if (fileBusiness.isSaving(pictureShowing)) {
            isRecycle = false;
            fileBusiness.setRecycle(pictureShowing);
        }
        cameraVao.setShowModel(EShowModel.Default, isRecycle);
    }

    /*设置*/
    public void startSetting(LDCameraParam param) {
        cameraVao.setShowModel(EShowModel.Setting, param);
        curSettingParam = param;
    }

    public void endSetting(LDCameraPV pv) {
        if (pv != null) {
            // Only the flash mode setting is applied; a null pv closes the panel without changing
            // anything.
            if (curSettingParam == LDCameraParam.FlashMode) {
                cameraVao.setFlashMode(pv);
            }
        }
        cameraVao.setShowModel(EShowModel.Default, curSettingParam);
        curSettingParam = null;
    }

    public void switchCamera() {
        cameraVao.switchCamera();
    }

    /*事件*/
    public void onPictureTaken(Context context, Bitmap bmp, CameraView preview) {
        // A missing or already recycled bitmap shows a failure toast and returns to the live
        // preview.
        if (bmp != null && !bmp.isRecycled()) {
            // Starts the background save and keeps the path, which retake and continue later check
            // against the saving map.
            pictureShowing = fileBusiness.savePictureToFile(bmp);

            Bitmap showBmp = BmpTool.scaleSmallBmp(bmp, 0.5f);
            cameraVao.setShowModel(EShowModel.TakePhoto_Taken, showBmp);
            cameraVao.refreshThumb(context, fileBusiness.getThumbList());
        } else {
            Toast.makeText(context, "拍照失败", Toast.LENGTH_SHORT).show();
            cameraVao.setShowModel(EShowModel.Default, true);
        }
    }

    public void finish(final Activity activity, final boolean isOk) {
        // On cancel, gotoFinish asks before the pictures are discarded in doFinish.
        finishActivity(activity, isOk);
    }

    private void finishActivity(final Activity activity, final boolean isOk) {
        // The saving map is static, so this also waits for saves from other sessions; a worker
        // thread polls every 50 ms behind a progress dialog so the calling thread is not blocked.
        if (fileBusiness.isSaving()) {
            final ProgressDialog dialog = ProgressDialog.show(activity, null, null);
            new Thread() {
                @Override
                public void run() {
                    while (fileBusiness.isSaving()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            gotoFinish(activity, isOk);
                        }
                    });
                }
            }.start();
        } else {
            gotoFinish(activity, isOk);
        }
    }

    private void gotoFinish(final Activity activity, final boolean isOk) {
        // Pressing the negative button only closes the dialog, so the session stays open.
        if (!isOk && fileBusiness.getResultList().size() > 0) {
            new AlertDialog.Builder(activity)
                    .setMessage("确定放弃已拍照片并退出相机？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doFinish(activity,isOk);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }else{
            doFinish(activity, isOk);
        }
    }

    private void doFinish(Activity activity,boolean isOk){
        cameraVao.doFinish();

        Intent result = new Intent();
        // Pictures count as a result only when the user confirmed; the paths are copied into a new
        // list, so later changes to the live list do not reach the returned data.
        if (isOk && fileBusiness.getResultList().size() > 0) {
            //添加数据
            CameraResult cr = new CameraResult();
            cr.setCode(isOk ? 0 : -1);
            cr.setMsg("成功拍摄[" + fileBusiness.getResultList().size() + "]张照片");
            cr.setData(new ArrayList<>(fileBusiness.getResultList()));
            result.putExtra("CameraResult", cr);
            activity.setResult(Activity.RESULT_OK, result);
        } else {
            // On cancel, or with no pictures, no result is set, so the caller gets the platform
            // default, and every listed file is deleted.
            for (String picturePath : fileBusiness.getResultList()) {
                new File(picturePath).delete();
            }
        }
        activity.finish();
    }
}

/*
 * Callbacks for when the camera opens and a picture is captured.
 */
package com.ralletix.ma.module.camera.business;

import android.graphics.Bitmap;

import com.ralletix.ma.module.camera.view.CameraView;

public interface OnLDCameraEvent {
    void onCameraOpened();

    void onPictureTaken(Bitmap bmp, CameraView preview);
}

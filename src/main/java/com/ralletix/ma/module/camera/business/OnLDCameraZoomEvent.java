/*
 * Callback that reports a zoom change on the preview.
 */
package com.ralletix.ma.module.camera.business;

import com.ralletix.ma.module.camera.view.CameraView;

public interface OnLDCameraZoomEvent {
    void onZoomChange(int zoom, boolean isSmooth, CameraView preview, float value);
}

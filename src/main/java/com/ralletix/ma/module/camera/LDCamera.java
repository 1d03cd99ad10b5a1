/*
 * Starts the camera screen for a caller and passes the session options along.
 */
package com.ralletix.ma.module.camera;

import android.content.Intent;

import com.ralletix.ma.module.camera.ui.CameraActivity;
import com.ralletix.ma.util.tool.app.AppUtil;

public class LDCamera {
    public static void registerOnApp(Object context) {
    }

    public static boolean startCamera(Object context, CameraOptions options) {
        Intent intent = new Intent();
        intent.putExtra("CameraOptions", options);
        // The caller's activity result comes back under the options' request code; true is
        // returned either way.
        AppUtil.startActivity(context, CameraActivity.class, intent, options.getRequestCode());
        return true;
    }

}

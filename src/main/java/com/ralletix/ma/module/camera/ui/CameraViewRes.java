/*
 * Hands the context to the base view-resource class and supplies the camera screen's layout as its
 * content view.
 */
package com.ralletix.ma.module.camera.ui;

import android.content.Context;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.layer.ui.BViewRes;

/**
 * 拍照页面的资源管理类
 */
public class CameraViewRes extends BViewRes {

    public CameraViewRes(Context context){
        super(context);
    }

    @Override
    public int getContentViewID(){
        return R.layout.module_camera_activity_camera;
    }

}

package com.ralletix.ma.module.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AdapterView;

import com.ralletix.ma.module.camera.business.OnLDCameraEvent;
import com.ralletix.ma.module.camera.view.LDCameraPV;

import java.util.List;

/**
 * 拍照界面的交互接口
 */
public interface ICameraVao {

    /**
     * 初始化缩略图的监听对象
     * @param onItemClickListener
     */
    void setUpHorizontalListView(AdapterView.OnItemClickListener onItemClickListener);

    /**
     * Called after the camera opens, and always hides the zoom panel. When zoom is supported, the
     * bar's range is set to the camera's maximum and its progress reset to 0. Otherwise the zoom
     * listeners are detached, so the bar no longer drives the camera.
     */
    void onCameraOpened();

    /**
     * 初始化相机
     * @param activity
     * @param onCameraEvent
     */
    void setUpCamera(Activity activity , OnLDCameraEvent onCameraEvent);

    /**
     * 设置是否多选
     * @param flag
     */
    void setMultiple(boolean flag);

    /**
     * 设置展示模式
     *
     * @param showModel 展示模式
     * @param param     不同的展示模式 , 传入的参数也不同
     *                  <br>{@link EShowModel#Default} 传入的是一个布尔值 , 当为true时 , 重置{@link android.hardware.Camera#startPreview()} ;
     *                  <br>false时 , 不执行任何操作
     *                  <br>{@link EShowModel#TakePhoto_Taken} 传入的是一个 Bitmap 值 , 表示拍照后拍到的照片
     *                  <br>{@link EShowModel#Setting} 传入的是一个LDCameraParam值,表示要设置的参数
     */
    void setShowModel(EShowModel showModel , Object param);

    // ---------------------menu

    /**
     * 转换摄像头
     *
     */
    void switchCamera();

    /**
     * 设置闪光灯模式
     */
    void setFlashMode(LDCameraPV flashModel);

    /**
     * 刷新顶部图片列表
     *
     * @param bmps
     */
    void refreshThumb(Context context , List<Bitmap> bmps);

    /**
     * 关闭相机
     */
    void doFinish();

}

package com.ralletix.ma.module.camera.ui;

/**
 * 控制按钮的展示事件
 */
public enum EShowModel {

    /**
     * setShowModel uses the mode being left to decide how to return to Default.
     */
    Default,//默认界面
    TakePhoto_Taking,//拍照中
    TakePhoto_Taken,//已经拍照成功
    Setting//设置状态

}

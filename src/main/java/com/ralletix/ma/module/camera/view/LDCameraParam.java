package com.ralletix.ma.module.camera.view;

/**
 * 摄像头参数值(use for config file key)
 * 
 */
public enum LDCameraParam {
	/** 前后置 */
	Facing,
	/** 闪光灯设置 */
	FlashMode,
	/** 对焦设置 */
	FocusMode, ;
}

package com.ralletix.ma.module.camera.view;

/**
 * 相机属性值工具
 * 
 */
public enum LDCameraPV {
	/**后置*/
	Facing_Back(0),
	/**前置*/
	Facing_Front(1),
	/**闪光灯(打开)*/
	FlashMode_On("on"),
	/**闪光灯(关闭)*/
	FlashMode_Off("off"),
	/**闪光灯(自动)*/
	FlashMode_Auto("auto"),
	/**对焦(自动)*/
	FocusMode_Auto("auto"),
	/**空*/
	Null("null");

	private Object value;

	private LDCameraPV(Object value) {
		this.value = value;
	}

	/**
	 * 获取值
	 * 
	 * @return Object
	 */
	public Object value() {
		return this.value;
	}

	/**
	 * parse value to LDCameraPV
	 * 
	 * @return LDCameraPV
	 */
	public static LDCameraPV parse(String v) {
		for (LDCameraPV tv : LDCameraPV.values()) {
			// Compares string forms case-insensitively; FlashMode_Auto and FocusMode_Auto share
			// "auto", so the earlier-declared FlashMode_Auto always wins.
			if (tv.value().toString().equalsIgnoreCase(v)) {
				return tv;
			}
		}
		// Unknown or null input yields Null.
		return LDCameraPV.Null;
	}
}

/*
 * Keeps camera settings in a memory map keyed by parameter enum and mirrors it to a private
 * preferences file. Callers load once, read and write the map freely, then save, and writes made
 * with saveParam stay in memory until saveCache runs.
 */
package com.ralletix.ma.module.camera.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头参数 缓存
 * 
 */
public class CameraParamCacher {
	/** SharedPreferences名称 */
	private static final String SPName = "LDCamera";
	/** 本地读取缓存 */
	private SharedPreferences preferences = null;
	/** 摄像头参数缓存集合 */
	private HashMap<LDCameraParam, String> params = new HashMap<LDCameraParam, String>();

	/**
	 * 构造函数,获取SharedPreferences
	 * 
	 * @param context
	 *            程序上下文
	 */
	public CameraParamCacher(Context context) {
		preferences = context.getSharedPreferences(SPName, Context.MODE_PRIVATE);
	}

	/**
	 * 将本地缓存的数据拷贝到内存中
	 */
	public void loadCache() {
		// Clearing first stops entries from an earlier load from lingering when storage has fewer
		// keys.
		params.clear();
		Map<String, ?> map = preferences.getAll();
		if (map == null || map.isEmpty()) {
			return;
		}
		for (String key : map.keySet()) {
			// Stored keys are enum names as written by saveCache; any other key makes valueOf
			// throw.
			LDCameraParam ldCameraParam = LDCameraParam.valueOf(key);
			String value = (String) map.get(key);
			params.put(ldCameraParam, value);
		}
	}

	/**
	 * 将内存中的缓存保存到本地
	 */
	public void saveCache() {
		SharedPreferences.Editor editor = preferences.edit();
		for (LDCameraParam param : params.keySet()) {
			editor.putString(param.name(), params.get(param));
		}
		// commit writes synchronously; this method only adds or replaces keys and never removes
		// any from storage.
		editor.commit();
	}

	/**
	 * 设置摄像头参数
	 * 
	 * @param ldCameraParam
	 *            {@link LDCameraParam}
	 * @param value
	 *            value值
	 */
	public void saveParam(LDCameraParam ldCameraParam, String value) {
		params.put(ldCameraParam, value);
	}

	/**
	 * 获取摄像头参数
	 * 
	 * @param ldCameraParam
	 *            {@link LDCameraParam}
	 */
	public String getParam(LDCameraParam ldCameraParam) {
		return params.get(ldCameraParam);
	}
}

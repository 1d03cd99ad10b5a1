/*
 * Holds process-wide static state for the app: its name, Application and Context, screen metrics,
 * debug flag, device flags and a run/login state code. BaseApplication.onCreate calls initApp,
 * which fills these from the Application and restores appState from shared preferences.
 * saveAppState changes appState and writes it back, adding the user and time on a login. Until
 * initApp runs, every field keeps its declared default (320x480 pixels, density 1, debug on, state
 * NONE).
 */
package com.ralletix.ma.module.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ralletix.ma.module.base.app.BaseApplication;
import com.ralletix.ma.module.base.user.UserConfig;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.app.AppUtil;

import java.util.Date;

/**
 * 系统应用信息
 */
public class MApp {
	/** 系统数据库中的服务器版本号 **/
	public static long serverVersion = 20161221;
	/** 应用名称 **/
	public static AppNameEnum appName = AppNameEnum.SCMAInspect;
	/** 此App的入口Application数据 **/
	public static BaseApplication app;
	/** App Context **/
	public static Context appContext;
	/**
	 * 屏幕密度，于{@link BaseApplication#onCreate()}中初始化
	 */
	public static float density = 1f;
	/**
	 * 屏幕宽度，于{@link BaseApplication#onCreate()}中初始化
	 */
	public static int screenWidth = 320;
	/**
	 * 屏幕高度，于{@link BaseApplication#onCreate()}中初始化
	 */
	public static int screenHeight = 480;
	/**
	* 是否联网
	*/
	public static boolean is_connection;
	/**
	* 是否wifi
	*/
	public static boolean is_wifi;
	/**
	 * 设备ID
	 */
	public static String imei;
	/*
	 * 初始化数据的状态
	 */
	/** 未登录 **/
	public static final int APPSTATE_NONE = 0;
	/** 已登录，初始化完毕 **/
	public static final int APPSTATE_RUN = 1;
	/** 应用已退出 **/
	public static final int APPSTATE_STOP = 2;
	/** 出现异常 **/
	public static final int APPSTATE_ERROR = -1;
	/** 登录操作 **/
	public static final int APPSTATE_LOGIN = 10;
	/**
	 * 程序初始化完的状态及相关信息都保存在当前对象
	 */
	public static int appState = APPSTATE_NONE;
	/**
	 * 设定是否处于调试状态
	 */
	public static boolean isDebug = true;

	/**
	 * 初始化App Context, appName, Application , 密切关联的各变量；<br>
	 */
	public static void initApp(BaseApplication appApp) {
		// 设置应用标识值
		appName = appApp.getAppName();
		// app and appContext are set before anything else because AppUtil and saveAppState depend
		// on appContext being non-null.
		app = appApp;
		appContext = app.getApplicationContext();
		AppUtil.initAppUtil(appContext, appName.name());
		// 设置应用调试状态
		isDebug = app.isDebug();
		// 初始化手机屏幕尺寸参数
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// Density and pixel sizes come from the Application's own resources, so they describe the
		// display as seen at startup.
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 初始化APP状态
		SharedPreferences app_sp = app.getSharedPreferences(appName.toString(),
				Context.MODE_PRIVATE);
		// A state saved by the previous run is restored, with NONE when nothing was saved.
		appState = app_sp.getInt("appState", APPSTATE_NONE);
		// A clean exit (STOP) becomes RUN; other saved values, such as LOGIN or ERROR, stay as
		// read.
		if (appState == APPSTATE_STOP) { // app上次已退出
			appState = APPSTATE_RUN;
		}
	}

	/**
	 * 保存应用状态
	 * 
	 * @param state 变更的状态
	 */
	@SuppressLint("CommitPrefEdits")
	public static void saveAppState(int state) {
		// Before initApp runs nothing is saved and appState is left unchanged.
		if (appContext == null) {
			return;
		}
		try {
			// The in-memory state changes first, so it holds the new value even if the write below
			// throws.
			appState = state;
			SharedPreferences app_sp = appContext.getSharedPreferences(
					AppPath.APPNAME.toString(), Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = app_sp.edit();
			edit.putInt("appState", appState);
			// Only LOGIN records the user ID and the login time in epoch milliseconds.
			if (state == APPSTATE_LOGIN) { // 以下保存当前用户信息
				edit.putString("appStateUserID",
						UserConfig.getUserID());
				edit.putLong("appStateLoginTime", new Date().getTime());
			}
			// commit writes synchronously, so in exitApp the STOP state is stored before the
			// process is killed.
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are logged to AppLog and logcat and then swallowed; callers get no signal.
			AppLog.error(MApp.class, "[saveAppState]" + e.getMessage(), e);
			Log.e("[MApp]", "[saveAppState]" + e.getMessage(), e);
		}
	}
}

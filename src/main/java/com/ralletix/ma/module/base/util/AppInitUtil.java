/*
 * Starts the app from its first activity. It reads the device ID into MApp.imei, asks StorageUtil
 * for a writable storage root and points every AppPath entry at it. Then a background thread runs
 * the caller's database check, sleeps for the given delay and configures AppLog from the config
 * values. The method returns before that thread finishes, so true means only that storage was
 * found and the thread was started.
 */
package com.ralletix.ma.module.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.util.tool.AppLog;

/**
 * 程序初始化工具类。
 */
public class AppInitUtil {

    //载入app路径，初始化log系统。
    public static boolean initAppInFirstActivity(final Activity activity, Runnable checkAndUpdateDB) {
        // Uses a default delay of 2000 ms before the log setup.
        return initAppInFirstActivity(activity, checkAndUpdateDB, 2000);
    }

    public static boolean initAppInFirstActivity(final Activity activity, final Runnable checkAndUpdateDB, final long delayInitApp) {
        try {
            // If this call throws, for example when the phone-state permission is missing, the
            // catch returns false before any storage is chosen.
            MApp.imei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

            //识别可用的存储路径
            String storage = StorageUtil.identifyStorage(activity, MApp.appName.name());
            if (storage == null) {
                return false;
            } else {
                // Must run before the thread starts so that checkAndUpdateDB and initApp see the
                // new paths.
                AppPath.reLoad(storage, MApp.appName);    //更新内部存储路径

                new Thread() {
                    public void run() {
                        //检查并更新数据库、载入配置，之后initApp才读取它们
                        if (checkAndUpdateDB != null) {
                            checkAndUpdateDB.run();
                        }
                        SystemClock.sleep(delayInitApp);
                        // Runs on the background thread, after the database check and the sleep.
                        initApp(activity);
                    }
                }.start();

            }

            return true;
        } catch (Exception e) {
            AppLog.error(activity.getClass(), "[initAppInFirstActivity] \u521d\u59cb\u5316\u5931\u8d25!", e);
            return false;
        }
    }

    /**
     * 初始化AppLog。
     */
    private static void initApp(final Activity activity) {
        //从配置文件中获取配置，初始化AppLog对象。
        try {
            // Defaults when the config lacks a key: size limit 1024000, count limit 20, append
            // true. The level has no default.
            int limitSize = AppConfig.mConfig.getInt(1024000, AppConfigC.LOG.toString(), AppConfigK.LOG_LIMITSIZE.toString());
            int limitCount = AppConfig.mConfig.getInt(20, AppConfigC.LOG.toString(), AppConfigK.LOG_LIMITCOUNT.toString());
            boolean append = AppConfig.mConfig.getBoolean(true, AppConfigC.LOG.toString(), AppConfigK.LOG_ISAPPEND.toString());
            String strLevel = AppConfig.mConfig.getString(AppConfigC.LOG.toString(), AppConfigK.LOG_LEVEL.toString());
            AppLog.getInstance().doInit(AppPath.LOGFILE.toString(), limitSize, limitCount, append, strLevel);
        } catch (Exception e) {
            // Errors are logged and not rethrown, so AppLog keeps whatever setup it had before.
            AppLog.error(activity.getClass(), "[initApp]" + e.getMessage(), e);
        }
    }

    /**
     * 由调用方实现：检查并更新数据库。
     */
    public static interface AppDatabaseVersionCheckDelegate {
        public void onCheckAndUpdateDB();
    }

}

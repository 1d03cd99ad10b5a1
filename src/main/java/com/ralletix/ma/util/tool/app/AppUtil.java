/*
 * Holds process-wide state in static fields: the Context and app id set by initAppUtil. Every
 * helper that calls getContext depends on that state, and so does AppTime for its preferences.
 * Without initAppUtil, getContext returns null and most helpers fail. The other helpers are dp/px
 * conversion, network, Wifi and GPS checks, reading a version name, two lazily built Gson
 * instances, an activity launcher that dispatches on the sender's type, and a reflection switch
 * for the hardware menu key.
 */
package com.ralletix.ma.util.tool.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.media.MediaTool;

import java.lang.reflect.Field;

public class AppUtil {

    private static Context mInstance;
    private static String mRootFile;
    private static String appUID;
    private static Handler mMainThreadHandler;
    private static Looper mMainLooper;
    private static int mMainThreadId = -1;
    private static Thread mMainThread;

    // GSON
    private static Gson gson;
    private static Gson gsonWithoutExposeAnnotation;


    /**
     * Only the first call with a non-null context takes effect, so the app id cannot be changed
     * later. Package "a.b" with postfix "x" gives "a.b.x".
     */
    public static void initAppUtil(Context context, String appUidPostfix) {
        if (context != null && mInstance == null) {
            mInstance = context;
            // The same context is also published to MApp.appContext.
            MApp.appContext = context;
            appUID = context.getPackageName() + "." + appUidPostfix;
        }
    }

    /**
     * 获取ApplicationContext
     */
    public static Context getContext() {
        return mInstance;
    }

    /**
     * 返回应用的唯一标示
     */
    public static String getAppUID() {
        return appUID;
    }



    public static int dip2px(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest integer. At density
        // 1.5, 3 dip gives 4.5 + 0.5 = 5 px.
        return (int) (dip * scale + 0.5f);
    }

    public static int px2dip(int px) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // At density 1.5, 5 px gives 3.33 + 0.5 = 3.83, which truncates to 3 dip.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 检测网络是否可用
     */
    public static final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null means there is no active default network.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return false;
        else
            return ni.isAvailable();
    }

    /**
     * 检测Wifi是否已开启
     */
    public static final boolean isWifiEnable() {
        WifiManager wm = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    /**
     * 检测GPS是否已开启
     */
    public static final boolean isGpsEnable() {
        return ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 得到版本名称
     */
    public static String getVerName(String pathApk) {
        String verName = "";
        try {
            if (AppUtil.getContext() != null) {
                PackageInfo pInfo;
                // A non-empty path reads an APK file on disk; null or empty reads the running
                // app's own package.
                if (pathApk != null && !"".equals(pathApk)) {
                    pInfo = AppUtil.getContext().getPackageManager()
                            .getPackageArchiveInfo(pathApk, PackageManager.GET_ACTIVITIES);
                } else {
                    pInfo = AppUtil.getContext().getPackageManager()
                            .getPackageInfo(AppUtil.getContext().getPackageName(), 0);
                }
                // Archive info is null when the file cannot be parsed, and the result stays "",
                // the same as when an exception is logged.
                if (pInfo != null)
                    verName = pInfo.versionName;
            }
        } catch (Exception e) {
            AppLog.error(AppUtil.class, "getVerName", e);
        }

        return verName;
    }

    /**
     * gson
     */
    public static Gson getGson() {
        if (gson == null) {
            // The format applies when a java.util.Date is written or parsed, for example
            // "2000-01-31 13:05:00".
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
        }
        return gson;
    }


    /**
     * 【不能作为默认gson使用，此gson只能使用于有指定 @Expose 注解的类使用】
     */
    public static Gson getGsonWithoutExposeAnnotation() {
        if (gsonWithoutExposeAnnotation == null) {
            // Only fields marked @Expose are written or read, so classes without these annotations
            // come out empty.
            gsonWithoutExposeAnnotation = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
        }
        return gsonWithoutExposeAnnotation;
    }

    /**
     * @param intent
     * @param cls
     * @param requestCode 当小于0时则为startActivity的形式
     */
    public static void startActivity(Object sender, Class<?> cls, Intent intent, int requestCode) {
        // Activity is tested before Context because every Activity is also a Context. The androidx
        // Fragment is not a Context, so it needs its own branch.
        if (sender instanceof Activity) {
            final Activity act = (Activity) sender;
            if (cls != null)
                intent.setClass(act, cls);

            // resolveActivity is checked first so that a missing target shows a toast instead of
            // an exception on start.
            if (intent.resolveActivity(act.getPackageManager()) != null) {
                if (requestCode >= 0)
                    act.startActivityForResult(intent, requestCode);
                else
                    act.startActivity(intent);
            } else {
                Toast.makeText(act, "Activity解析错误", Toast.LENGTH_SHORT).show();
            }
        } else if (sender instanceof Fragment) {
            final Fragment fragment = (Fragment) sender;
            if (cls != null)
                intent.setClass(fragment.getActivity(), cls);
            // The Fragment branch skips the resolve check, and results return to the fragment's
            // onActivityResult.
            if (requestCode >= 0)
                fragment.startActivityForResult(intent, requestCode);
            else
                fragment.startActivity(intent);
        } else if (sender instanceof Context) {
            final Context context = (Context) sender;
            if (cls != null)
                intent.setClass(context, cls);

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Activity解析错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            AppLog.error(MediaTool.class, "startActivity[" + requestCode + "]失败, 未知的sender", null);
        }
    }

    /**
     * 强制屏蔽物理菜单键
     */
    public static void forceIgnorMenuDeviceButton() {
        if (getContext() == null)
            return;

        try {
            ViewConfiguration config = ViewConfiguration.get(getContext()); // 以下两句是清除菜单的硬件键
            // The hidden static field sHasPermanentMenuKey is forced to false, so the system
            // treats the device as having no hardware menu key. Any reflection failure is
            // swallowed, leaving the setting unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Abstract Application that wires app startup and shutdown. attachBaseContext installs MultiDex,
 * then onCreate fills the MApp statics and turns on StrictMode defaults in debug builds.
 * Subclasses supply the app name, the entry class and the debug flag. Activities are tracked in a
 * set so exitApp can finish them all, close the databases, store the STOP state and end the
 * process.
 */
package com.ralletix.ma.module.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.ralletix.ma.module.base.AppNameEnum;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.util.AppInitUtil;
import com.ralletix.ma.util.tool.sqllite.AppDB;

import java.util.HashSet;
import java.util.Set;

/**
 * APP Application实现,继承BaseApplication实现
 */
public abstract class BaseApplication extends Application implements
        AppInitUtil.AppDatabaseVersionCheckDelegate {
    /**
     * 记录所有活动的Activity
     */
    private final Set<Activity> allActivities = new HashSet<>();

    @Override
    public void onCreate() {
        // The framework's onCreate runs first, before MApp reads resources and preferences from
        // this Application.
        super.onCreate();
        // 应用初始化工作
        MApp.initApp(this);
        // 设置严苛模式
        if (isDebug()) {
            StrictMode.enableDefaults();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // dex分包
        MultiDex.install(this);
    }

    /**
     * 将Activity添加到记录容器allActivities
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // A set keeps one entry per activity, so adding the same activity twice has no extra
        // effect.
        allActivities.add(activity);
    }

    /**
     * 将Activity从记录容器allActivities中删除
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        allActivities.remove(activity);
    }

    /**
     * 退出应用
     */
    @CallSuper
    public void exitApp() {

        synchronized (allActivities) {
            for (Activity a : allActivities) {
                a.finish();
            }
        }

        // Databases are closed and STOP is stored before the process is killed, because nothing
        // runs after killProcess.
        AppDB.closeAll();
        MApp.saveAppState(MApp.APPSTATE_STOP);
        // 干掉当前的程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 获取应用标识
     */
    @NonNull
    public abstract AppNameEnum getAppName();

    /**
     * 获取应用入口类
     */
    public abstract Class getWelcomeClass();


    /**
     * Read both by onCreate for StrictMode and by MApp.initApp to set MApp.isDebug.
     */
    public abstract boolean isDebug();
}

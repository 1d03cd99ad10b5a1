/*
 * Sets up the shared base application for this app. It names the app, makes MainActivity the
 * welcome screen, reads debug state from the manifest flag and supplies the single React package.
 * On start it syncs server time and prepares media image loading after the base class runs. Its
 * database check loads configuration and then makes sure the user config table exists.
 */
package com.gartatec;

import android.content.pm.ApplicationInfo;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.gartatec.module.ModulePackage;
import com.ralletix.ma.module.base.AppNameEnum;
import com.ralletix.ma.module.base.app.BaseApplication;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.BaseConfig;
import com.ralletix.ma.module.base.user.UserConfig;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.module.media.MediaModel;
import com.ralletix.ma.util.tool.app.AppTime;
import com.ralletix.ma.util.tool.sqllite.DBUtil;

import java.util.Collections;
import java.util.List;

/**
 * 应用Application
 */
public class MainApplication extends BaseApplication implements ReactApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 同步服务器时间
        AppTime.initServerDate();
        // 初始化媒体页面的图片加载器
        MediaModel.initModel(this);
    }

    @Override
    public AppNameEnum getAppName() {
        return AppNameEnum.GartaTec;
    }

    @Override
    public Class getWelcomeClass() {
        return MainActivity.class;
    }

    @Override
    public boolean isDebug() {
        // FLAG_DEBUGGABLE is one bit in the flags mask, so masking with it and comparing to zero
        // tells whether the build is marked debuggable.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 存储路径确定后(AppInitUtil)检查并更新数据库, 载入配置
     */
    @Override
    public void onCheckAndUpdateDB() {
        BaseConfig.doInit();
        AppConfig.doInit();
        // IF NOT EXISTS lets this run on every start without touching an existing table or its
        // rows.
        DBUtil.execSQL("CREATE TABLE IF NOT EXISTS " + UserConfig.table
                + " (UserID Integer, Key Varchar, Value Varchar)", AppPath.DB_CONFIG.toString());
        MediaModel.checkAndUpdateDB();
    }

    @Override
    public List<ReactPackage> getPackages() {
        // React Native gets exactly one package from this app.
        return Collections.singletonList(new ModulePackage());
    }
}

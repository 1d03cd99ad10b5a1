/*
 * Hosts the React Native screen. Once the base activity has started, it hands app startup to
 * AppInitUtil with a callback that makes the application check and update its databases.
 */
package com.gartatec;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.ralletix.ma.module.base.MApp;
import com.ralletix.ma.module.base.util.AppInitUtil;

/**
 * 应用入口: React Native的宿主页面, 首个页面负责初始化存储路径, 数据库及日志
 */
public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitUtil.initAppInFirstActivity(this, new Runnable() {
            @Override
            public void run() {
                MApp.app.onCheckAndUpdateDB();
            }
        });
    }
}

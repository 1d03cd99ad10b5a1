/*
 * Enum whose constants hold mutable file-system paths built from one storage root. They start
 * under the external storage directory, and reLoad rebuilds all of them under a new root. Paths
 * are joined by plain concatenation, so the root must end with "/". toString returns the current
 * path, and that is how callers read it.
 */
package com.ralletix.ma.module.base.util;

import android.os.Environment;

import com.ralletix.ma.module.base.AppNameEnum;

/**
 * 基本路径和文件名。
 */
public enum AppPath {

    APPNAME(AppNameEnum.SCMAInspect.name()),
    STORAGE(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"),
    /**
     * Each constant builds its path only from constants declared above it.
     */
    MAPDIR(STORAGE.toString() + "SCMAMap/MapData/"),
    TVDIR(STORAGE.toString() + "SCMAMap/TrueData/"),
    ARDIR(STORAGE.toString() + "SCMAMap/ARData/"),
    /**
     * APPROOT equals STORAGE. For a root of "/mnt/sdcard/", DB_CONFIG becomes
     * "/mnt/sdcard/Config.db".
     */
    APPROOT(STORAGE.toString()),
    BASECONFIG(APPROOT.toString() + "BaseConfig.txt"),
    LOGDIR(APPROOT.toString() + "Logs/"),
    LOGFILE(LOGDIR.toString() + APPNAME.toString() + ".log"),
    DB_CONFIG(APPROOT.toString() + "Config.db"),
    DB_DATA(APPROOT.toString() + "UMData.db"),
    HELP_HTML(APPROOT.toString() + "Help/help.html"),
    CAMERADIR(APPROOT.toString() + "Camera/"),
    MEDIADIR(APPROOT.toString() + "Media/"),
    MEDIADIR_StampedAndScaled(MEDIADIR.toString() + "StampedAndScaled/"),
    UPDATE(APPROOT.toString() + "Update/"),


    DEMO(APPROOT.toString() + "Demo/");


    private String path = "";

    AppPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }

    /**
     * Changes shared state that every user of the enum sees.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Order matters: STORAGE before APPROOT, APPROOT before the files under it, and APPNAME,
     * LOGDIR and MEDIADIR before LOGFILE and the media subfolder. With root "/x/" and app name A,
     * LOGFILE becomes "/x/Logs/A.log".
     */
    public static void reLoad(String storage, AppNameEnum appName) {
        APPNAME.setPath(appName.name());
        STORAGE.setPath(storage);
        MAPDIR.setPath(STORAGE.toString() + "SCMAMap/MapData/");
        TVDIR.setPath(STORAGE.toString() + "SCMAMap/TrueData/");
        ARDIR.setPath(STORAGE.toString() + "SCMAMap/ARData/");
        APPROOT.setPath(STORAGE.toString());
        BASECONFIG.setPath(APPROOT.toString() + "BaseConfig.txt");
        LOGDIR.setPath(APPROOT.toString() + "Logs/");
        LOGFILE.setPath(LOGDIR.toString() + APPNAME.toString() + ".log");
        DB_CONFIG.setPath(APPROOT.toString() + "Config.db");
        UPDATE.setPath(APPROOT.toString() + "Update/");
        DB_DATA.setPath(APPROOT.toString() + "UMData.db");
        HELP_HTML.setPath(APPROOT.toString() + "Help/help.html");
        CAMERADIR.setPath(APPROOT.toString() + "Camera/");
        MEDIADIR.setPath(APPROOT.toString() + "Media/");
        MEDIADIR_StampedAndScaled.setPath(MEDIADIR.toString() + "StampedAndScaled/");

        DEMO.setPath(APPROOT.toString() + "Demo/");
    }
}

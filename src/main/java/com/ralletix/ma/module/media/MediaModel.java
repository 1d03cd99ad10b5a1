/*
 * Startup helpers for the media module: initModel configures the shared image loader, and
 * checkAndUpdateDB checks the MediaBean table in the app database.
 */
package com.ralletix.ma.module.media;

import android.content.Context;

import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.util.tool.sqllite.DBUtil;

public class MediaModel {

    public static void initModel(Context context){
        MediaLoadUtil.getImageLoader(context);
    }

    public static void checkAndUpdateDB(){
        DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(),MediaBean.class);
    }

}

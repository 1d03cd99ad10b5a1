/*
 * Template view resources whose content layout is whatever resource ID the constructor receives;
 * BActivity passes it to setContentView.
 */
package com.ralletix.ma.module.base.layer.temp;

import android.content.Context;

import com.ralletix.ma.module.base.layer.ui.BViewRes;

/**
 * 模板
 */
public class TempViewRes extends BViewRes {
    int contentViewID;

    public TempViewRes(Context context, int contentViewID) {
        super(context);
        this.contentViewID = contentViewID;
    }

    @Override
    public int getContentViewID() {
        return contentViewID;
    }
}

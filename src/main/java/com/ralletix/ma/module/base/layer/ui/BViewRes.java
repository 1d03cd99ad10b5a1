/*
 * Base for a page's view resources, giving access to its Context's resources and to resource
 * lookup by name.
 */
package com.ralletix.ma.module.base.layer.ui;

import android.content.Context;
import android.content.res.Resources;

/**
 * 用于获取当前页面的样式视图
 * 不允许进行布局查找
 */
public abstract class BViewRes {

    private Context context;

    public BViewRes(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getResIDByName(String name, String type) {
        // Looks up in the app's own package; Resources.getIdentifier returns 0 when no resource of
        // that name and type exists.
        return getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getDrawableID(String drawableIDStr) {
        return getResIDByName(drawableIDStr, "drawable");
    }

    public abstract int getContentViewID();
}

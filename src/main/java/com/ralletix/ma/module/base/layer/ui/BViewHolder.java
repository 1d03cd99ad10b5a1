/*
 * Base view holder keeping the page's activity and view resources for subclasses.
 */
package com.ralletix.ma.module.base.layer.ui;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * view holder
 * 用于管理页面view层  数据的填充，动画的处理 同样也可以进一步对数据进行预处理
 */
public abstract class BViewHolder<AC extends BActivity, V extends BViewRes> {
    protected AC activity;
    protected V viewRes;

    public BViewHolder(AC activity, V viewRes) {
        this.activity = activity;
        this.viewRes = viewRes;
    }

    /**
     * The cast is unchecked: a wrong target type fails with ClassCastException where the result is
     * assigned, and a missing ID gives null.
     */
    protected <T extends View> T $(@IdRes int resID) {
        return (T) this.activity.findViewById(resID);
    }
}

/*
 * Template page that wires a TempViewHolder and a TempBusiness into BActivity, leaves getViewRes
 * to subclasses and handles no clicks.
 */
package com.ralletix.ma.module.base.layer.temp;

import android.view.View;

import com.ralletix.ma.module.base.layer.business.BBusiness;
import com.ralletix.ma.module.base.layer.ui.BActivity;
import com.ralletix.ma.module.base.layer.ui.BViewHolder;

/**
 * 模板 -- 1
 */
public abstract class TempActivity extends BActivity {
    @Override
    protected BViewHolder getViewHolder() {
        // viewRes is already set here, since onCreate calls getViewRes before getViewHolder.
        return new TempViewHolder(this, viewRes);
    }

    @Override
    protected BBusiness getBusiness() {
        return new TempBusiness();
    }

    @Override
    public void onClick(View v) {

    }
}

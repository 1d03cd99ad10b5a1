/*
 * Template view holder that adds nothing, passing the activity and view resources straight to
 * BViewHolder, which keeps them for subclasses.
 */
package com.ralletix.ma.module.base.layer.temp;

import com.ralletix.ma.module.base.layer.ui.BActivity;
import com.ralletix.ma.module.base.layer.ui.BViewHolder;
import com.ralletix.ma.module.base.layer.ui.BViewRes;

/**
 * 模板
 */
public class TempViewHolder extends BViewHolder {
    public TempViewHolder(BActivity activity, BViewRes viewRes) {
        super(activity, viewRes);
    }
}

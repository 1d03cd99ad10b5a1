/*
 * Template business object with no state; isInited always reports it as not initialised.
 */
package com.ralletix.ma.module.base.layer.temp;

import com.ralletix.ma.module.base.layer.business.BBusiness;

/**
 * 模板
 */
public class TempBusiness extends BBusiness {
    @Override
    public boolean isInited() {
        return false;
    }
}

package com.tencent.settings;

import android.content.Context;

/**
 * Base of a settings holder; subclasses read and write their values through context.
 */
public abstract class BaseSettings {

    protected Context context;

    protected BaseSettings(Context context) {
        this.context = context;
    }
}

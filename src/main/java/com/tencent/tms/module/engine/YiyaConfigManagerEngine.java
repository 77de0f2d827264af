/*
 * Supplies a config manager by reflectively constructing a named class from the app's package with
 * a Context argument; the base methods here return null or do nothing.
 */
package com.tencent.tms.module.engine;

import android.content.Context;

import com.tencent.tms.host.ReflectionUtil;
import com.tencent.tms.remote.utils.RemoteUtil;

import java.io.File;

public class YiyaConfigManagerEngine {
    public static YiyaConfigManagerEngine initConfigManagerEngine(Context context) {
        YiyaConfigManagerEngine engine = null;
        try {
            // Any failure is swallowed and null is returned, including a built class that does not
            // extend this type, whose failed cast is caught too.
            engine = (YiyaConfigManagerEngine)ReflectionUtil.newInstance(context, RemoteUtil.getAppPackageName(),
                    "com.tencent.yiya.manager.YiyaConfigManager", new Class<?>[] { Context.class }, new Object[] { context });
        } catch (Exception e) {
        }
        return engine;
    }


    public File getTtsDownloadFile() {
        return null;
    }

    public void setTtsState(int i) {
    }

}

/*
 * Turns a dimension resource id into whole pixels through the given context's resources.
 */
package com.tencent.dingdang.speakermgr.util;

import android.content.Context;

public class DimenUtils {

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}

/*
 * Resolves drawables and dimension resources through the application instance from
 * VoiceApplication, so callers can use them without holding a Context of their own.
 */
package com.tencent.dingdang.speakermgr.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.tencent.dingdang.speakermgr.VoiceApplication;

public class AppResUtil {
    /**
     * 获取资源文件的上下文
     */
    public static Context  getAppContext() {
        return VoiceApplication.getInstance();
    }

    /**
     * 获取图片
     */
    public static Drawable getDrawable(int id) {
        // ContextCompat picks the platform's themed drawable loader where it exists and falls back
        // to the resources loader on older versions.
        return ContextCompat.getDrawable(getAppContext(), id);
    }

    /**
     * 获取尺寸
     */
    public static int getPixelSize(int id) {
        // getDimensionPixelSize rounds and never returns 0 for a non-zero size, while
        // getPixelOffset truncates: a 2.6px dimension gives 3 here and 2 there.
        return getAppContext().getResources().getDimensionPixelSize(id);
    }

    public static int getPixelOffset(int id) {
        return getAppContext().getResources().getDimensionPixelOffset(id);

    }
}

/*
 * Creates a system Toast once through a static factory and keeps it in a wrapper, so the caller
 * can show, cancel and reposition that same toast. Every factory returns a new wrapper that has
 * not yet been shown.
 */
package com.tencent.dingdang.speakermgr.tvs.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: wraps a system Toast so a caller can keep it, reposition it and cancel it.
 */
public class ToastHelper {

    /**
     * The one toast this wrapper controls. Show, cancel and setGravity all act on it.
     */
    private final Toast toast;

    private ToastHelper(Toast toast) {
        this.toast = toast;
    }

    /**
     * duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static ToastHelper makeText(Context context, CharSequence text, int duration) {
        return new ToastHelper(Toast.makeText(context, text, duration));
    }

    public static ToastHelper makeText(Context context, int resId, int duration) {
        return new ToastHelper(Toast.makeText(context, resId, duration));
    }

    /**
     * make with a resource id gives the same result; both default to LENGTH_SHORT.
     */
    public static ToastHelper makeText(Context context, int resId) {
        return makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static ToastHelper make(Context context, int resId) {
        return makeText(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Same as makeText with LENGTH_SHORT.
     */
    public static ToastHelper make(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Only builds the toast, like makeText; the caller shows it.
     */
    public static ToastHelper show(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    /**
     * Takes effect only if called before show.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }
}

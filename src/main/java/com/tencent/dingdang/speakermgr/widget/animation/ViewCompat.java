/*
 * Routes view property calls through version-specific helpers. setLayerType forwards to an
 * implementation picked once, in the static initializer, from Build.VERSION.SDK_INT. Every
 * implementation here inherits the empty method of LayerTypeImplBase, so the call leaves the view
 * unchanged whichever one is picked. The translation getters and setters branch on
 * ViewHelper.legacySdk: when it is set they go through the ViewHelper.of(view) wrapper, otherwise
 * straight to the View's own translation properties.
 */
package com.tencent.dingdang.speakermgr.widget.animation;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import com.tencent.dingdang.speakermgr.widget.ViewHelper;

public final class ViewCompat {

    /**
     * Assigned exactly once when the class loads, so it is non-null before any static method can
     * run.
     */
    private static LayerTypeImpl impl;

    interface LayerTypeImpl {
        public void setLayerType(View view, int layerType);
    }

    static class LayerTypeImplBase implements LayerTypeImpl {
        @Override
        public void setLayerType(View view, int layerType) {
        }
    }

    static class LayerTypeImplGingerbread extends LayerTypeImplBase {
    }

    static class LayerTypeImplHoneycomb extends LayerTypeImplGingerbread {
    }

    static class LayerTypeImplIcs extends LayerTypeImplGingerbread {
    }

    @TargetApi(16)
    static class LayerTypeImplJellyBean extends LayerTypeImplIcs {
    }

    static class LayerTypeImplJellyBeanMr1 extends LayerTypeImplJellyBean {
    }

    static {
        // Thresholds are tested from highest to lowest and the first match wins: API 15 fails 17
        // and 16 and gets the Ics variant, while API 8 falls through to the base.
        final int version = Build.VERSION.SDK_INT;
        if (version >= 17) {
            impl = new LayerTypeImplJellyBeanMr1();
        } else if (version >= 16) {
            impl = new LayerTypeImplJellyBean();
        } else if (version >= 14) {
            impl = new LayerTypeImplIcs();
        } else if (version >= 11) {
            impl = new LayerTypeImplHoneycomb();
        } else if (version >= 9) {
            impl = new LayerTypeImplGingerbread();
        } else {
            impl = new LayerTypeImplBase();
        }
    }

    public static void setLayerType(View view, int layerType) {
        impl.setLayerType(view, layerType);
    }

    /**
     * Passes LAYER_TYPE_NONE, the View constant for no offscreen layer, through the same dispatch
     * as setLayerType.
     */
    public static void resetLayerType(View view) {
        setLayerType(view, View.LAYER_TYPE_NONE);
    }

    public static float getTranslationX(View view) {
        return ViewHelper.legacySdk ? ViewHelper.of(view).getTranslationX() : TranslationHelper.getTranslationX(view);
    }

    public static void setTranslationX(View view, float translationX) {
        if (ViewHelper.legacySdk) {
            ViewHelper.of(view).setTranslationX(translationX);
        } else {
            TranslationHelper.setTranslationX(view, translationX);
        }
    }

    public static float getTranslationY(View view) {
        return ViewHelper.legacySdk ? ViewHelper.of(view).getTranslationY() : TranslationHelper.getTranslationY(view);
    }

    public static void setTranslationY(View view, float translationY) {
        if (ViewHelper.legacySdk) {
            ViewHelper.of(view).setTranslationY(translationY);
        } else {
            TranslationHelper.setTranslationY(view, translationY);
        }
    }

    /**
     * Holds the direct calls to View's translation getters and setters, which are reached only
     * when ViewHelper.legacySdk is false.
     */
    private static final class TranslationHelper {

        static float getTranslationX(View v) {
            return v.getTranslationX();
        }

        static void setTranslationX(View v, float translationX) {
            v.setTranslationX(translationX);
        }

        static float getTranslationY(View v) {
            return v.getTranslationY();
        }

        static void setTranslationY(View v, float translationY) {
            v.setTranslationY(translationY);
        }

    }

}

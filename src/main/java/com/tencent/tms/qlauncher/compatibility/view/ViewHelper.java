/*
 * Detaches a view's animation, doing nothing for a null view or one with no animation.
 */
package com.tencent.tms.qlauncher.compatibility.view;

import android.view.View;

public final class ViewHelper {
    public static void removeAnim(View view) {
        if (view == null) {
            return;
        }
        if (view.getAnimation() != null) {
            // Fill-after is turned off first so the final transformation is not kept.
            view.getAnimation().setFillAfter(false);
            view.setAnimation(null);
            view.clearAnimation();
        }
    }
}

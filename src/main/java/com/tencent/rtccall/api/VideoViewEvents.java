/*
 * Holds one nested listener, for clicks on the full-screen video view.
 */
package com.tencent.rtccall.api;

public interface VideoViewEvents {
    interface FullVideoClickListener {
        /**
         * 点击了全屏大画面
         */
        void onFullVideoViewClicked();
    }
}

/*
 * Callback that receives a view's state changes, index selections, progress updates and reset
 * requests.
 */
package com.tencent.dingdang.speakermgr.callback;

public interface ViewEventListener {
    void onStateChanged(int state, boolean closeOrOpen);

    void onSelect(int index);

    void onProgress(float percent, int maxTime);

    void reset();
}

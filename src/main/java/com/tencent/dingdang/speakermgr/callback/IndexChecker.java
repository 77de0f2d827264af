/*
 * Callback that answers, for one item index, whether that item may be selected or deleted.
 */
package com.tencent.dingdang.speakermgr.callback;

public interface IndexChecker {
    boolean isSelectable(int index);

    boolean isDeletable(int index);
}

/*
 * Holds the child-lock state for display: whether it is on, the LockInfo behind it and the status
 * text, all set once in the constructor and never changed afterwards.
 */
package com.tencent.dingdang.speakermgr.home.b;

import com.tencent.dingdang.speakermgr.child.ChildLockManager.LockInfo;

public class ChildStatus {

  /** 是否开启 */
  private boolean enabled;
  private LockInfo childInfo;
  /** 状态文案 */
  private String text;

  public ChildStatus(boolean enabled, LockInfo childInfo, String text) {
    this.enabled = enabled;
    this.childInfo = childInfo;
    this.text = text;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getText() {
    return text;
  }

  public LockInfo getChildInfo() {
    return childInfo;
  }
}

package com.tencent.dingdang.speakermgr.display;

/**
 * Base class for screen info.
 */
public abstract class ScreenInfoBase {
}

/*
 * Lists the environments; EnvManager persists their ordinals, so declaration order matters.
 */
package com.tencent.ai.tvs.env;

/**
 * desc   : 环境类型
 */
public enum EnvType {
    FORMAL,
    TEST,
    EX,
    INNER_DEV
}

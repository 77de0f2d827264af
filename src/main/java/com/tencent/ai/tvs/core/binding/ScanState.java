/*
 * Maps the four scan states to and from integer codes: NOT_SCANNED 1, SCANNED 2,
 * SCANNED_AND_CANCELED 3, SCANNED_AND_CONFIRMED 4, with null standing for 0. The two methods are
 * inverses, so fromInternalEnum(toInternalEnum(s)) returns s for every state and for null.
 */
package com.tencent.ai.tvs.core.binding;

/**
 * 扫码动作的状态枚举
 */
public enum ScanState {
    
    /**
     * 未扫码
     */
    NOT_SCANNED,
    
    /**
     * 已扫码
     */
    SCANNED,
    
    /**
     * 已扫码已确认
     */
    SCANNED_AND_CONFIRMED,
    
    /**
     * 已扫码已取消
     */
    SCANNED_AND_CANCELED;

    /**
     * 将当前扫码状态枚举转换为内部枚举值
     * 
     * @param state 待转换的扫码动作的状态枚举
     * 
     * @return 转换后的枚举值，若入参为 null，等价于 0
     */
    public static int toInternalEnum(ScanState state) {
        if (state == null) {
            return 0;
        }
        
        switch (state) {
        case NOT_SCANNED:
            return 1;
        case SCANNED:
            return 2;
        // Codes do not follow declaration order: CANCELED, declared last, gets 3 while CONFIRMED
        // gets 4, so ordinal() cannot replace this switch.
        case SCANNED_AND_CANCELED:
            return 3;
        case SCANNED_AND_CONFIRMED:
            return 4;
        default:
            return 0;
        }
    }
    
    /**
     * 将代表扫码动作状态的内部枚举值转换为 {@link ScanState}
     * 
     * @param internalEnum 待转换的内部枚举值
     * 
     * @return 对应的 {@link ScanState} 枚举值，当入参不能表示合法的枚举值时返回 null
     */
    public static ScanState fromInternalEnum(int internalEnum) {
        switch (internalEnum) {
        case 1:
            return NOT_SCANNED;
        case 2:
            return SCANNED;
        case 3:
            return SCANNED_AND_CANCELED;
        case 4:
            return SCANNED_AND_CONFIRMED;
        case 0:
        default:
            return null;
        }
    }
}

package com.tencent.ai.tvs.core.binding;

/**
 * 客户端类型
 */
public enum ClientType {
    /**
     * SDK 手机场景
     */
    SDK_APP,
    
    /**
     * SDK 音箱场景
     */
    SDK_SPEAKER,
    
    /**
     * TVS 手机场景
     */
    TVS_APP,
    
    /**
     * TVS 音箱场景
     */
    TVS_SPEAKER;

    /**
     * 将内部枚举值转换为 {@link ClientType}
     * 
     * @param internalEnum 内部枚举值
     *  
     * @return 入参对应的 {@link ClientType} 枚举值，当入参不能表示合法的枚举值时返回空
     *
     */
    public static ClientType fromInternalEnum(int internalEnum) {
        // Only 3 to 6 are valid; 0, negatives and anything else give null. Must mirror
        // toInternalEnum.
        switch (internalEnum) {
        case 6:
            return TVS_APP;
        case 5:
            return TVS_SPEAKER;
        case 4:
            return SDK_APP;
        case 3:
            return SDK_SPEAKER;
        default:
            return null;
        }
    }

    /**
     * 将客户端类型枚举转换为内部枚举
     * 
     * @param type 待转换枚举值，允许为空
     * 
     * @return 转换后的内部枚举值，若入参为空或不能够转换，返回 -1
     */
    public static int toInternalEnum(ClientType type) {
        if (type != null) {
            switch (type) {
            case SDK_APP:
                return 4;
            case SDK_SPEAKER:
                return 3;
            case TVS_APP:
                return 6;
            case TVS_SPEAKER:
                return 5;
            // Falls through to -1, so a new constant without a case maps to -1 instead of failing
            // to compile.
            default:            // 不应该可达的分支
            }
        }
        return -1;
    }
}

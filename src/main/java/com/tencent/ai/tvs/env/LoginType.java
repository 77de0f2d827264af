/*
 * Maps login types to and from the integer codes used internally: WX is 3, QQOpen is 2 and
 * ThirdParty is 11.
 */
package com.tencent.ai.tvs.env;

/**
 * desc   : 登录类型
 */
public enum LoginType {
    WX,
    QQOpen,
    ThirdParty,
    Unknown;

    public static LoginType fromInternalEnum(int type) {
        LoginType enumType;

        // Only codes 2 and 3 have a constant here; every other code, 11 included, yields Unknown.
        switch (type) {
            case 2:
                enumType = QQOpen;
                break;
            case 3:
                enumType = WX;
                break;
            default:
                enumType = Unknown;
                break;
        }

        return enumType;
    }

    public static int toInternalEnum(LoginType type) {
        // Null and Unknown both fall through to -1.
        if (null != type) {
            switch (type) {
                case WX:
                    return 3;
                case QQOpen:
                    return 2;
                case ThirdParty:
                    return 11;
                default:
                    break;
            }
        }

        return -1;  ///< invalid type
    }
}

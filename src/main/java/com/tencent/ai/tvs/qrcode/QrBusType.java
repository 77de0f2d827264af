/*
 * Names the business a QR code serves and converts it to the bus-name string sent in requests.
 */
package com.tencent.ai.tvs.qrcode;

public enum QrBusType {
    UNKNOWN,
    BIND,
    JOIN_RELATIONSHIP;

    public static String toInternalEnum(QrBusType type) {
        // Null and UNKNOWN both reach the invalid-type return.
        if (null != type) {
            switch (type) {
                case BIND:
                    return "binding";
                case JOIN_RELATIONSHIP:
                    return "dev_relationship";
                default:
                    break;
            }
        }

        return "";  ///< invalid type
    }
}

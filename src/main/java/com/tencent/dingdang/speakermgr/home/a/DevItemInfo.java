/*
 * Plain data holder for one device row in the device list: maker, display name plus optional
 * suffix, and an indicator code that DevListAdapter maps to a text colour and marker image.
 */
package com.tencent.dingdang.speakermgr.home.a;

public class DevItemInfo {
    public static final int INDICATOR_NORMAL = 1;
    public static final int INDICATOR_SELECTED = 3;
    public static final int INDICATOR_NOTIFY = 4;

    /** 设备厂商*/
    public String oem;
    /** 设备名称*/
    public String name;
    /** 设备名称后缀*/
    public String nameSuffix;
    /** 指示灯*/
    public int indicator;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DevItemInfo").append(" ");
        builder.append("devOEM").append(" = ").append(oem).append(", ");
        // Name and suffix are joined with no separator, so a null suffix appends the text "null".
        builder.append("devName").append(" = ").append(name).append(nameSuffix).append(", ");
        builder.append("devIndicator").append(" = ").append(indicator);
        return builder.toString();
    }
}

package com.tencent.qmethod.protection.api;

/**
 * pandora库支持隐私推演采集和上报的model类型常量。
 */
public class PandoraConstant {

    /**
     * 设备唯一码保护，Android 设备唯一码。
     */
    public static final String KEY_ANDROID_ID = "android_id";

    /**
     * 获取已安装应用列表。
     */
    public static final String KEY_APPLICATION = "applicationlist";

    /**
     * 设备唯一码保护，设备ID。
     */
    public static final String KEY_DEVICE_ID = "deviceId";

    /**
     * 设备唯一码保护，设备ID 卡1。
     */
    public static final String KEY_DEVICE_ID_0 = "deviceId0";

    /**
     * 设备唯一码保护，设备ID 卡2。
     */
    public static final String KEY_DEVICE_ID_1 = "deviceId1";

    /**
     * 设备唯一码保护，Global Unique Id。
     */
    public static final String KEY_GUID = "guid";

    /**
     * 设备唯一码保护，IMEI。
     */
    public static final String KEY_IMEI = "imei";

    /**
     * 设备唯一码保护，IMEI 卡1。
     */
    public static final String KEY_IMEI_0 = "imei0";

    /**
     * 设备唯一码保护，IMEI 卡2。
     */
    public static final String KEY_IMEI_1 = "imei1";

    /**
     * 设备唯一码保护，IMSI
     */
    public static final String KEY_IMSI = "imsi";

    /**
     * 设备唯一码保护，Mac 地址。
     */
    public static final String KEY_MAC_ADDRESS = "mac_address";

    /**
     * 设备唯一码保护，MEID。
     */
    public static final String KEY_MEID = "meid";

    /**
     * 设备唯一码保护，MEID 卡1。
     */
    public static final String KEY_MEID_0 = "meid0";

    /**
     * 设备唯一码保护，MEID 卡2。
     */
    public static final String KEY_MEID_1 = "meid1";

    /**
     * 设备唯一码保护，设备型号。
     */
    public static final String KEY_MODEL = "model";

    /**
     * 设备唯一码保护，Wifi 真实 Mac 地址。
     */
    public static final String KEY_REAL_MAC_ADDRESS = "real_mac_address";

    /**
     * 设备唯一码保护，设备序列号。
     */
    public static final String KEY_SERIAL = "serial";

}

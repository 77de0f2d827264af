/*
 * Identifies a device by product id and dsn, with its nickname.
 */
package com.tencent.ai.tvs.relation;

/**
 * 用来定位一个设备 `Device`
 */
public class DeviceInfo2 {
    public String productId;
    public String dsn;
    public String deviceNickName;
}

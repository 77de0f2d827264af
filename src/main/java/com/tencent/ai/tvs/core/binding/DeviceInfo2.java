/*
 * Carries one device's data as plain public fields that callers fill and read directly, with no
 * checks and no defaults beyond Java's own: Strings and boundAccount start null, clientType starts
 * null, and the longs start at 0.
 */
package com.tencent.ai.tvs.core.binding;

import com.tencent.ai.tvs.core.account.TvsAccountInfo;

/**
 * A device as the binding service sends and lists it: the AIDeviceInfo fields, the bind entry
 * (bindId, bindIdExtra, clientType, boundAccount) and what the app keeps beside them.
 */
public class DeviceInfo2 {
    public String productId;
    public String dsn;
    public String guid;
    public String qua;
    public String imei;
    public String qimei;
    public String mac;
    public String lc;
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String deviceSerial;
    public String deviceMark;
    public String deviceOem;
    public String deviceOemToken;
    public String deviceOemUrl;
    public String deviceExtra;
    public String deviceBusinessExtra;
    public String deviceConfigInfo;
    public long enrollTime;
    public long bindTime;

    public String bindId;
    public String bindIdExtra;
    public ClientType clientType;
    public TvsAccountInfo boundAccount;

    public String source;
    public String productName;
    public String deviceNickName;
    public String version;
    public String packageName;
    public long timestamp;

    /**
     * Prints only the identity and bind fields. The other fields, including imei, mac,
     * deviceOemToken and the extras, are left out of the string, and any field still unset shows
     * as null.
     */
    @Override
    public String toString() {
        return "DeviceInfo2{productId='" + productId + "', dsn='" + dsn + "', guid='" + guid
                + "', clientType=" + clientType + ", bindId='" + bindId + "', deviceName='" + deviceName
                + "', deviceType='" + deviceType + "', boundAccount=" + boundAccount + '}';
    }
}

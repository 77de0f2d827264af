/*
 * Singleton proxy that forwards SdkInfo calls to the object registered in CacheRegistry under
 * "SdkInfo". Unlike BizInfoProxy, it repeats the lookup on every call, so a replacement
 * registration takes effect immediately. With nothing registered, getContext returns null and the
 * string getters return an empty string.
 */
package com.tencent.qimei.y;

import android.content.Context;

import com.tencent.qimei.v.CacheValue;
import com.tencent.qimei.x.CacheRegistry;

/**
 * sdk信息代理
 */
public class SdkInfoImpl implements SdkInfo {

    public         SdkInfo  sdkInfo;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public volatile static SdkInfoImpl instance;

    public static SdkInfoImpl getInstance() {
        if (instance == null) {
            synchronized (SdkInfoImpl.class) {
                if (instance == null) {
                    instance = new SdkInfoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized Context getContext() {
        if (findSdkInfo() == null) {
            return null;
        }
        return findSdkInfo().getContext();
    }

    /**
     * sdkInfo is overwritten on each hit but is not cleared on a miss.
     */
    public final SdkInfo findSdkInfo() {
        CacheValue ci = CacheRegistry.getInstance().get("SdkInfo");
        if (ci != null && ci instanceof SdkInfo) {
            sdkInfo = (SdkInfo) ci;
            return sdkInfo;
        }
        return null;
    }

    @Override
    public String getAppKey() {
        if (findSdkInfo() == null) {
            return "";
        }
        return findSdkInfo().getAppKey();
    }

    @Override
    public String getSdkId() {
        if (findSdkInfo() == null) {
            return "";
        }
        return findSdkInfo().getSdkId();
    }
}

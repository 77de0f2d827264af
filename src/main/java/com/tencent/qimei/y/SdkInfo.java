/*
 * Cacheable SDK-wide info giving the Android Context, the app key and an SDK id.
 */
package com.tencent.qimei.y;

import android.content.Context;

import com.tencent.qimei.v.CacheValue;

/**
 * Sdk信息
 */
public interface SdkInfo extends CacheValue {
    /**
     * 获取上下文环境
     *
     * @return 上下文环境
     */
    Context getContext();

    String getAppKey();

    String getSdkId();
}

/*
 * Per-business data that can be registered in CacheRegistry, exposing string getters and a reset
 * operation.
 */
package com.tencent.qimei.y;

import com.tencent.qimei.v.CacheValue;

/**
 * 业务信息
 */
public interface BizInfo extends CacheValue {

    /**
     * 获取当前业务id
     *
     * @return 当前业务id
     */
    String getBizId();

    /**
     * 重置
     */
    void reset();

    String getAppVersion();

    String getChannel();

    String getParams();

    String getExtraInfo();

}

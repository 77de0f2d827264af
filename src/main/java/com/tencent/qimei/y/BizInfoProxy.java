/*
 * Stands in for the BizInfo registered under "BizInfo" plus the biz key and forwards each call to
 * it. The target is found lazily and kept once found, so a later re-registration under that key is
 * not seen after the first hit. While nothing is registered, the getters return an empty string,
 * reset does nothing, and each call retries the lookup.
 */
package com.tencent.qimei.y;

import com.tencent.qimei.v.CacheValue;
import com.tencent.qimei.x.CacheRegistry;

/**
 * biz信息代理
 */
public class BizInfoProxy implements BizInfo {
    public final String bizKey;
    public       BizInfo   bizInfo;

    public BizInfoProxy(String bizKey) {
        this.bizKey = bizKey;
    }

    /**
     * A hit is cached in bizInfo. A miss, or an entry of another type, leaves the field null, so
     * the next call looks again. Example: bizKey "x" looks up "BizInfox".
     */
    public final BizInfo findBizInfo() {
        if (bizInfo != null) {
            return bizInfo;
        }

        CacheValue ci = CacheRegistry.getInstance().get("BizInfo" + bizKey);
        if (ci != null && ci instanceof BizInfo) {
            bizInfo = (BizInfo) ci;
        } else {
            bizInfo = null;
        }

        return bizInfo;
    }

    @Override
    public String getBizId() {
        // findBizInfo runs twice here; the second call returns the field cached by the first.
        if (findBizInfo() == null) {
            return "";
        }
        return findBizInfo().getBizId();
    }

    @Override
    public void reset() {
        if (findBizInfo() == null) {
            return;
        }
        findBizInfo().reset();
    }

    @Override
    public String getAppVersion() {
        if (findBizInfo() == null) {
            return "";
        }
        return findBizInfo().getAppVersion();
    }

    @Override
    public String getChannel() {
        if (findBizInfo() == null) {
            return "";
        }
        return findBizInfo().getChannel();
    }

    @Override
    public String getParams() {
        if (findBizInfo() == null) {
            return "";
        }
        return findBizInfo().getParams();
    }

    @Override
    public String getExtraInfo() {
        if (findBizInfo() == null) {
            return "";
        }
        return findBizInfo().getExtraInfo();
    }
}

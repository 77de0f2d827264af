package com.tencent.qimei.report;

import com.tencent.qimei.v.CacheValue;

// 业务事件上报接口
public interface ResultLogger extends CacheValue {
}

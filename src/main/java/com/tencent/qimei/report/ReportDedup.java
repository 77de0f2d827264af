/*
 * Keeps the appKey-plus-type strings already reported, and exempts type "j1" from that check.
 */
package com.tencent.qimei.report;

import java.util.HashSet;
import java.util.Set;

// 去重策略所需的数据字段
public class ReportDedup {
    public final Set<String> reportedKeys = new HashSet<>();

    // 判断是否免于去重的逻辑，目前规则硬编码
    public final boolean isExempt(String collectRate) {
        return collectRate.equals("j1");
    }
}

/*
 * Plain mutable holder grouping a scan state, an account and an AccountSummary; all three fields
 * are public and start as null.
 */
package com.tencent.ai.tvs.core.binding;

import com.tencent.ai.tvs.core.account.AccountSummary;
import com.tencent.ai.tvs.core.account.TvsAccountInfo;

/**
 * 绑定会话
 */
public class BindingSession {
    
    /**
     * 扫码状态
     */
    public ScanState scanState;
    
    /**
     * 账号数据
     */
    public TvsAccountInfo account;

    public AccountSummary callback;
}

/*
 * Identifies one account by login type, app id and account id.
 */
package com.tencent.ai.tvs.relation;

import com.tencent.ai.tvs.env.LoginType;

/**
 * 类似一个指针, 指向一个用户 `Account`.
 * 使用acctType来指明账户类型
 */
public class AccountRef {
    public LoginType acctType;
    public String acctAppId;
    public String acctId;
}

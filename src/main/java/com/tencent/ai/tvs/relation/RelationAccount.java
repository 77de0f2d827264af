package com.tencent.ai.tvs.relation;

/**
 * 关系中特定用户(账户)的属性
 */
public class RelationAccount extends AccountRef {
    /**
     * 用户昵称
     */
    public String nickName;

    /**
     * 用户头像url
     */
    public String headImageUrl;

    /**
     * 备注
     */
    public String remark;

    /**
     * 权限, json格式的字符串
     */
    public String permissionJson;

    /**
     * 设备扩展字段
     */
    public String deviceExtra;

    /**
     * 业务扩展字段
     */
    public String businessJson;
}

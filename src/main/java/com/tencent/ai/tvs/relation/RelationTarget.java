package com.tencent.ai.tvs.relation;

/**
 * 表示服务关系网内的管理节点 `RelationTarget` 本身
 * 即表示了要操作哪一个关系网 Relation
 */
public class RelationTarget {
    /**
     * Both fields must be non-null when passed to the gateway, which dereferences them.
     */
    public DeviceInfo2 device;
    public RelationAccount owner;
}

package com.tencent.ai.tvs.relation;

import java.util.List;

/**
 * 获取/查询某设备列表时, 这里是我们的返回值.
 * 表示管理员(admin)节点和其他用户节点的集合
 */
public class DeviceRelationItem extends RelationTarget {

    /**
     * 该设备关系中的所有用户
     */
    public List<RelationAccount> accounts;
}

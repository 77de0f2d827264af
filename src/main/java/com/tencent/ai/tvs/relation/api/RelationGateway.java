package com.tencent.ai.tvs.relation.api;

import SmartService.KeyValue;

import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.relation.AccountRef;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.relation.RelationAccount;
import com.tencent.ai.tvs.relation.RelationDeleteType;
import com.tencent.ai.tvs.relation.RelationRole;
import com.tencent.ai.tvs.relation.RelationTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Results and failures arrive only through the callback. A failure carries just an integer code,
 * never the server message.
 */
public interface RelationGateway {

    //------设备-用户 关系操作--------
    void queryByDevice(String productId, String dsn, ResultCallback<List<DeviceRelationItem>> cb);

    /**
     * The three account parameters mirror the fields of AccountRef.
     */
    void queryByAcct(LoginType accountType, String accountAppId, String accountId,
                     ResultCallback<List<DeviceRelationItem>> cb);


    /**
     * 添加绑定关系
     *
     * @param roleInThisRelation    在这个关系的角色
     * @param relationTarget        要加绑定的关系网, 包含设备及其管理员
     * @param accountRef            要绑定的用户
     * @param needJoinApproval      加绑定时, 是否需要审批
     * @param event                 事件类型
     */
    void addRelation(RelationRole roleInThisRelation, RelationTarget relationTarget,
                     AccountRef accountRef, boolean needJoinApproval, int event, VoidCallback cb);

    /**
     * 更新绑定关系
     * @param target                目标关系网 `RelationTarget`
     * @param account               要更新的用户
     * @param businessMap           业务数据
     * @param event                 事件类型
     */
    void updateRelation(RelationTarget target, RelationAccount account, ArrayList<KeyValue> businessMap, int event, VoidCallback cb);


    /**
     * 解绑定关系
     * @param deleteType    删除方式
     * @param target        目标关系网 `RelationTarget`
     * @param account       要解绑的用户
     */
    void deleteRelation(RelationDeleteType deleteType, RelationTarget target, RelationAccount account, VoidCallback cb);
}

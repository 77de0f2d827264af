/*
 * Exposes the relation operations as static methods that forward to one shared RelationGateway, a
 * WupRelationGateway created when the class initializes. Each caller callback is wrapped in
 * NullSafeResultCallback or NullSafeVoidCallback before it is handed on, and all results arrive
 * through those wrappers. Only the account query does local work first: it reads the logged-in
 * account from AccountInfoMgr and fails without sending any request when no platform is set.
 */
package com.tencent.ai.tvs.relation;

import SmartService.KeyValue;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.NullSafeResultCallback;
import com.tencent.ai.tvs.core.binding.NullSafeVoidCallback;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.relation.api.RelationGateway;
import com.tencent.ai.tvs.relation.api.WupRelationGateway;

import java.util.ArrayList;
import java.util.List;

public final class RelationApi {
    /**
     * Built once during class initialization through ApiHolder, so every static method below
     * shares the same gateway instance.
     */
    private static RelationGateway api = ApiHolder.createApi();

    private static class ApiHolder {
        private static RelationGateway createApi() {
            return new WupRelationGateway();
        }
    }

    public static void queryByDevice(String productId,
                                     String dsn,
                                     ResultCallback<List<DeviceRelationItem>> callback) {
        api.queryByDevice(productId, dsn, new NullSafeResultCallback<>(callback));
    }

    public static void queryByCurrentAccount(ResultCallback<List<DeviceRelationItem>> callback) {
        AccountInfoMgr infoMgr = AccountInfoMgr.getInstance();
        // The platform is the only field checked here; when it is set, app id and open id are read
        // as they stand and passed to queryByAcct even if they are empty or null.
        if (infoMgr.getPlatform() == null) {
            // 未登录
            new NullSafeResultCallback<>(callback).onError(-233004);
            return;
        }
        api.queryByAcct(infoMgr.getPlatform(),
                infoMgr.getAppId(),
                infoMgr.getOpenId(),
                new NullSafeResultCallback<>(callback));
    }

    public static void addRelation(RelationRole roleInThisRelation, RelationTarget relationTarget,
                     AccountRef accountRef, boolean needJoinApproval, int event, VoidCallback cb) {
        api.addRelation(roleInThisRelation, relationTarget, accountRef, needJoinApproval, event, new NullSafeVoidCallback(cb));
    }

    public static void updateRelation(RelationTarget target, RelationAccount account,
                                      ArrayList<KeyValue> businessMap, int event, VoidCallback cb) {
        api.updateRelation(target, account, businessMap, event, new NullSafeVoidCallback(cb));
    }

    public static void deleteRelation(RelationDeleteType deleteType, RelationTarget target,
                                      RelationAccount account, VoidCallback cb) {
        api.deleteRelation(deleteType, target, account, new NullSafeVoidCallback(cb));
    }

}

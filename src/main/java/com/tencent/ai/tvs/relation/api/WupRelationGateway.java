/*
 * Carries out the relation operations as WUP calls to the DobbyAcctMap servant through the shared
 * WupManager, using one remote function per operation. Each method copies the relation model
 * objects into a SmartService request: toBaseInfo flattens the target device and its admin for
 * add, update and delete, and both queries share sendQuery. Every reply takes the same path. The
 * session id is logged. A non-zero retCode is logged as a failure, reported and passed to
 * cb.onError, and only a zero retCode reaches cb.onSuccess. Transport failures skip the failure
 * log and are reported before cb.onError.
 */
package com.tencent.ai.tvs.relation.api;

import SmartService.AddDeviceRelationReq;
import SmartService.AddDeviceRelationResp;
import SmartService.DeleteDeviceRelationReq;
import SmartService.DeleteDeviceRelationResp;
import SmartService.DeviceRelationAcctBaseInfo;
import SmartService.DeviceRelationBaseInfo;
import SmartService.KeyValue;
import SmartService.QueryDeviceRelationItem;
import SmartService.QueryDeviceRelationReq;
import SmartService.QueryDeviceRelationResp;
import SmartService.UpdateDeviceRelationReq;
import SmartService.UpdateDeviceRelationResp;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.base.report.Reporter;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.relation.AccountRef;
import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.relation.RelationAccount;
import com.tencent.ai.tvs.relation.RelationDeleteType;
import com.tencent.ai.tvs.relation.RelationRole;
import com.tencent.ai.tvs.relation.RelationTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no instance state besides the manager reference; each call builds its own request and an
 * anonymous callback that captures cb.
 */
public class WupRelationGateway implements RelationGateway {

    /**
     * Obtained once when the gateway is constructed; every request of this class is sent through
     * it.
     */
    private final WupManager wupManager = WupManager.getInstance();

    /**
     * Used both as the target of each request and as the first argument to Reporter.report, so
     * every failure here is reported under this servant.
     */
    private static final String SERVANT_NAME = "DobbyAcctMap";

    /**
     * Copies the admin account from owner and the device identity from device into the wire
     * struct; both must be non-null, or this throws NullPointerException before any request is
     * sent. The owner's acctType goes through LoginType.toInternalEnum, and handleQueryResponse
     * reverses that with fromInternalEnum. A queried DeviceRelationItem is also a RelationTarget,
     * so it can be passed back here unchanged.
     */
    private DeviceRelationBaseInfo toBaseInfo(RelationTarget relationTarget) {
        DeviceRelationBaseInfo info = new DeviceRelationBaseInfo();
        info.eAdminAcctType = LoginType.toInternalEnum(relationTarget.owner.acctType);
        info.strAdminAcctAppId = relationTarget.owner.acctAppId;
        info.strAdminAcctId = relationTarget.owner.acctId;
        info.strProductID = relationTarget.device.productId;
        info.strDSN = relationTarget.device.dsn;
        info.strDeviceNickName = relationTarget.device.deviceNickName;
        return info;
    }

    @Override
    public void queryByDevice(String productId,
                              String dsn,
                              ResultCallback<List<DeviceRelationItem>> cb) {
        QueryDeviceRelationReq queryDeviceRelationReq = new QueryDeviceRelationReq();
        // The query kind is set by eQueryFriendType. Here it is 1, with only product id and dsn
        // filled. In queryByAcct it is 2, with only the account fields filled. The remaining
        // fields keep the struct's defaults.
        queryDeviceRelationReq.eQueryFriendType = 1;
        queryDeviceRelationReq.strProductID = productId;
        queryDeviceRelationReq.strDSN = dsn;
        sendQuery(queryDeviceRelationReq, cb);
    }

    @Override
    public void queryByAcct(LoginType accountType, String accountAppId, String accountId, ResultCallback<List<DeviceRelationItem>> cb) {
        QueryDeviceRelationReq queryDeviceRelationReq = new QueryDeviceRelationReq();
        queryDeviceRelationReq.eQueryFriendType = 2;
        // Maps the LoginType to the integer code sent on the wire, the same mapping toBaseInfo
        // applies to admin accounts.
        queryDeviceRelationReq.eAcctType = LoginType.toInternalEnum(accountType);
        queryDeviceRelationReq.strAcctAppId = accountAppId;
        queryDeviceRelationReq.strAcctId = accountId;
        sendQuery(queryDeviceRelationReq, cb);
    }

    private void sendQuery(QueryDeviceRelationReq queryDeviceRelationReq, final ResultCallback<List<DeviceRelationItem>> cb) {
        // The literals "request" and "response" are passed together with the request struct and a
        // fresh QueryDeviceRelationResp; the other three operations use the same call shape with
        // their own types.
        wupManager.request(SERVANT_NAME, "queryDeviceRelation", "request", queryDeviceRelationReq, "response",
                new QueryDeviceRelationResp(), new WupManager.WupTypedCallback<QueryDeviceRelationResp>() {
                    @Override
                    public void onSuccess(QueryDeviceRelationResp queryDeviceRelationResp) {
                        handleQueryResponse(queryDeviceRelationResp);
                    }

                    // Turns the server's item list into DeviceRelationItem objects in the same
                    // order, then calls cb.onSuccess once with the whole list; an empty server
                    // list yields an empty list, not an error.
                    public void handleQueryResponse(QueryDeviceRelationResp queryDeviceRelationResp) {
                        Logger.publishInfo("WupRelationApi", "queryDeviceRelation: sessionId = [" + queryDeviceRelationResp.sessionId + "]");
                        // Any non-zero retCode ends the call here. It is logged with errMsg,
                        // reported, and passed to cb.onError as the error code, so callers receive
                        // server codes and transport codes through the same int.
                        if (queryDeviceRelationResp.retCode != 0) {
                            Logger.newDefaultBuilder()
                                    .markFailure()
                                    .setError(queryDeviceRelationResp.retCode, queryDeviceRelationResp.errMsg)
                                    .publish();
                            Reporter.report(SERVANT_NAME, "queryDeviceRelation", queryDeviceRelationResp.retCode, queryDeviceRelationResp.errMsg);
                            cb.onError(queryDeviceRelationResp.retCode);
                            return;
                        }
                        List<DeviceRelationItem> relationItemList = new ArrayList<>();
                        for (QueryDeviceRelationItem queryDeviceRelationItem : queryDeviceRelationResp.queryDeviceRelationItemLists) {
                            RelationAccount owner = new RelationAccount();
                            // The owner is rebuilt only from the admin fields of the base info, so
                            // its nickName, headImageUrl, remark and other profile fields stay
                            // null; profile data is present only on the entries of accounts.
                            owner.acctType = LoginType.fromInternalEnum(queryDeviceRelationItem.deviceRelationBaseInfo.eAdminAcctType);
                            owner.acctAppId = queryDeviceRelationItem.deviceRelationBaseInfo.strAdminAcctAppId;
                            owner.acctId = queryDeviceRelationItem.deviceRelationBaseInfo.strAdminAcctId;

                            DeviceInfo2 deviceInfo2 = new DeviceInfo2();
                            deviceInfo2.productId = queryDeviceRelationItem.deviceRelationBaseInfo.strProductID;
                            deviceInfo2.dsn = queryDeviceRelationItem.deviceRelationBaseInfo.strDSN;
                            deviceInfo2.deviceNickName = queryDeviceRelationItem.deviceRelationBaseInfo.strDeviceNickName;

                            List<RelationAccount> accounts = new ArrayList<>();
                            // Every account in the relation is copied with its identity and all
                            // six profile fields, keeping permissionJson and businessJson as raw
                            // strings without parsing them.
                            for (DeviceRelationAcctBaseInfo item : queryDeviceRelationItem.deviceRelationAcctLists) {
                                RelationAccount acct = new RelationAccount();
                                acct.acctType = LoginType.fromInternalEnum(item.eAcctType);
                                acct.acctAppId = item.strAcctAppId;
                                acct.acctId = item.strAcctId;
                                acct.remark = item.strRemark;
                                acct.nickName = item.strNickName;
                                acct.headImageUrl = item.strHeadimageURL;
                                acct.permissionJson = item.strPermissionJson;
                                acct.deviceExtra = item.strDeviceExtra;
                                acct.businessJson = item.strBusinessJson;

                                accounts.add(acct);
                            }

                            // owner and device are the fields inherited from RelationTarget, so a
                            // result item can be used directly as the target of later add, update
                            // or delete calls.
                            DeviceRelationItem relationItem = new DeviceRelationItem();
                            relationItem.owner = owner;
                            relationItem.device = deviceInfo2;
                            relationItem.accounts = accounts;

                            relationItemList.add(relationItem);
                        }

                        cb.onSuccess(relationItemList);
                    }

                    @Override
                    public void onError(int code, String message) {
                        Reporter.report(SERVANT_NAME, "queryDeviceRelation", code, message);
                        cb.onError(code);
                    }
                });
    }

    @Override
    public void addRelation(RelationRole roleInThisRelation,
                            RelationTarget relationTarget,
                            AccountRef accountRef,
                            boolean needJoinApproval,
                            int event,
                            VoidCallback cb) {

        // needJoinApproval is encoded as the request state: true sends 2 and false sends 1.
        sendAdd(roleInThisRelation, relationTarget, accountRef, needJoinApproval ? 2 : 1, event, cb);
    }

    /**
     * The joining account goes into the top-level account fields, while the admin and the device
     * go into deviceRelationBaseInfo. eAddFriendType comes from RelationRole.toInternalEnum: ADMIN
     * gives 1, USER gives 2 and a null role gives 0. The event value is passed through unchanged.
     */
    private void sendAdd(RelationRole roleInThisRelation, RelationTarget relationTarget, AccountRef accountRef, int state, int event, VoidCallback cb) {
        AddDeviceRelationReq addDeviceRelationReq = new AddDeviceRelationReq();
        addDeviceRelationReq.eAcctType = LoginType.toInternalEnum(accountRef.acctType);
        addDeviceRelationReq.strAcctAppId = accountRef.acctAppId;
        addDeviceRelationReq.strAcctId = accountRef.acctId;
        addDeviceRelationReq.deviceRelationBaseInfo = toBaseInfo(relationTarget);
        addDeviceRelationReq.eAddFriendType = RelationRole.toInternalEnum(roleInThisRelation);
        addDeviceRelationReq.state = state;
        addDeviceRelationReq.event = event;

        wupManager.request(SERVANT_NAME, "addDeviceRelation", "request", addDeviceRelationReq, "response",
                new AddDeviceRelationResp(), new WupManager.WupTypedCallback<AddDeviceRelationResp>() {
                    @Override
                    public void onSuccess(AddDeviceRelationResp addDeviceRelationResp) {
                        handleAddResponse(addDeviceRelationResp);
                    }

                    public void handleAddResponse(AddDeviceRelationResp addDeviceRelationResp) {
                        // Handles the reply like the query does: the session id is logged, a
                        // non-zero retCode fails the call, and otherwise cb.onSuccess is called
                        // with no payload.
                        Logger.publishInfo("WupRelationApi", "addDeviceRelation: sessionId = [" + addDeviceRelationResp.sessionId + "]");
                        if (addDeviceRelationResp.retCode != 0) {
                            Logger.newDefaultBuilder()
                                    .markFailure()
                                    .setError(addDeviceRelationResp.retCode, addDeviceRelationResp.errMsg)
                                    .publish();
                            Reporter.report(SERVANT_NAME, "addDeviceRelation", addDeviceRelationResp.retCode, addDeviceRelationResp.errMsg);
                            cb.onError(addDeviceRelationResp.retCode);
                            return;
                        }
                        cb.onSuccess();
                    }

                    @Override
                    public void onError(int code, String message) {
                        Reporter.report(SERVANT_NAME, "addDeviceRelation", code, message);
                        cb.onError(code);
                    }
                });
    }


    @Override
    public void updateRelation(RelationTarget target, RelationAccount account, ArrayList<KeyValue> businessMap, int event, VoidCallback cb) {
        // Of the account's profile fields only remark is sent. nickName, headImageUrl,
        // permissionJson, deviceExtra and businessJson are ignored, and business data travels in
        // businessMap instead.
        UpdateDeviceRelationReq req = new UpdateDeviceRelationReq();
        req.eAcctType = LoginType.toInternalEnum(account.acctType);
        req.strAcctAppId = account.acctAppId;
        req.strAcctId = account.acctId;
        req.strRemark = account.remark;
        req.deviceRelationBaseInfo = toBaseInfo(target);
        req.businessMap = businessMap;
        // The event code is passed through without checks, as in addRelation.
        req.event = event;

        wupManager.request(SERVANT_NAME, "updateDeviceRelation", "request", req, "response",
                new UpdateDeviceRelationResp(), new WupManager.WupTypedCallback<UpdateDeviceRelationResp>() {
                    @Override
                    public void onSuccess(UpdateDeviceRelationResp updateDeviceRelationResp) {
                        handleUpdateResponse(updateDeviceRelationResp);
                    }

                    // Mirrors the add handler: a zero retCode calls cb.onSuccess, and any other
                    // value is logged, reported under updateDeviceRelation and sent to cb.onError.
                    public void handleUpdateResponse(UpdateDeviceRelationResp updateDeviceRelationResp) {
                        Logger.publishInfo("WupRelationApi", "updateRelation: sessionId = [" + updateDeviceRelationResp.sessionId + "]");
                        if (updateDeviceRelationResp.retCode != 0) {
                            Logger.newDefaultBuilder()
                                    .markFailure()
                                    .setError(updateDeviceRelationResp.retCode, updateDeviceRelationResp.errMsg)
                                    .publish();
                            Reporter.report(SERVANT_NAME, "updateDeviceRelation", updateDeviceRelationResp.retCode, updateDeviceRelationResp.errMsg);
                            cb.onError(updateDeviceRelationResp.retCode);
                            return;
                        }

                        cb.onSuccess();
                    }

                    @Override
                    public void onError(int code, String message) {
                        Reporter.report(SERVANT_NAME, "updateDeviceRelation", code, message);
                        cb.onError(code);
                    }
                });
    }

    /**
     * 解绑定关系
     */
    @Override
    public void deleteRelation(RelationDeleteType deleteType, RelationTarget target, RelationAccount account, VoidCallback cb) {
        DeleteDeviceRelationReq req = new DeleteDeviceRelationReq();
        // The delete type maps USER_QUIT to 101, ADMIN_REMOVE_USER to 102, ADMIN_REMOVE_ALL to 103
        // and null to 0. account is read for every type, including ADMIN_REMOVE_ALL, so it must be
        // non-null in all cases.
        req.eDeleteFriendType = RelationDeleteType.toInternalEnum(deleteType);
        req.eAcctType = LoginType.toInternalEnum(account.acctType);
        req.strAcctAppId = account.acctAppId;
        req.strAcctId = account.acctId;
        // target must carry both owner and device, since toBaseInfo dereferences each of them.
        req.deviceRelationBaseInfo = toBaseInfo(target);

        wupManager.request(SERVANT_NAME, "deleteDeviceRelation", "request", req, "response",
                new DeleteDeviceRelationResp(), new WupManager.WupTypedCallback<DeleteDeviceRelationResp>() {
                    @Override
                    public void onSuccess(DeleteDeviceRelationResp deleteDeviceRelationResp) {
                        handleDeleteResponse(deleteDeviceRelationResp);
                    }

                    // Uses the same outcome handling as the other operations, with failures
                    // reported under deleteDeviceRelation.
                    public void handleDeleteResponse(DeleteDeviceRelationResp deleteDeviceRelationResp) {
                        Logger.publishInfo("WupRelationApi", "deleteRelation: sessionId = [" + deleteDeviceRelationResp.sessionId + "]");
                        if (deleteDeviceRelationResp.retCode != 0) {
                            Logger.newDefaultBuilder()
                                    .markFailure()
                                    .setError(deleteDeviceRelationResp.retCode, deleteDeviceRelationResp.errMsg)
                                    .publish();
                            Reporter.report(SERVANT_NAME, "deleteDeviceRelation", deleteDeviceRelationResp.retCode, deleteDeviceRelationResp.errMsg);
                            cb.onError(deleteDeviceRelationResp.retCode);
                            return;
                        }
                        cb.onSuccess();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Transport failures are reported under the same function name as server
                        // failures, so both kinds appear together in reports.
                        Reporter.report(SERVANT_NAME, "deleteDeviceRelation", code, message);
                        cb.onError(code);
                    }
                });
    }
}

/*
 * Keeps one process-wide cache of device relations as LiveData, and derives both the selected
 * relation and the current user's permission map from it. setCurrentRelationId posts an ID, and
 * onRelationIdChanged then queries the server for that device and swaps the fresh item into
 * relations. A DualSourceLiveData combines relations with the ID into currentRelation, and its
 * observer, updatePermissions, parses the current account's businessJson into permissions. Other
 * methods send add, cancel and update requests through RelationApi without touching the cache.
 * Server callbacks and observers write with setValue, which LiveData accepts only on the main
 * thread.
 */
package com.tencent.dingdang.speakermgr.relation;

import SmartService.KeyValue;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;
import com.tencent.ai.tvs.relation.AccountRef;
import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.relation.RelationAccount;
import com.tencent.ai.tvs.relation.RelationApi;
import com.tencent.ai.tvs.relation.RelationRole;
import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.dingdang.speakermgr.livedata.DualSourceLiveData;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关系管理器，负责与服务端同步关系信息，并提供本地的缓存。
 */
public class RelationsManager {

    /**
     * The holder idiom creates the instance on the first call, and the JVM's class initialisation
     * makes that creation thread-safe.
     */
    public static RelationsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Field initialisers run before this body, so relations already exists and gets an empty list
     * before currentRelation is built, which means combine never starts from a null list.
     * observeForever has no lifecycle owner, so both observers stay active for the life of the
     * singleton.
     */
    private RelationsManager(){
        relations.setValue(new ArrayList<>());
        currentRelationId = new MutableLiveData<>();
        currentRelationId.observeForever(this::onRelationIdChanged);
        currentRelation = new DualSourceLiveData<List<DeviceRelationItem>, RelationId, DeviceRelationItem>(relations,currentRelationId,true) {
            @Override
            protected void combine(List<DeviceRelationItem> relationDetails, RelationId relationId) {
                // Picks the first list item whose productId and dsn equal the selected ID; if two
                // items share an ID, the later ones are ignored.
                if ( relationDetails != null && relationId != null) {
                    for (DeviceRelationItem detail : relationDetails ) {
                        if ( relationId.matches(detail) ) {
                            setValue(detail);
                            return;
                        }
                    }
                }
                TvsLog.debug(TAG,"mCurrentRelation: selection is cleared by: relationDetails == null || relationId == null || not found");
                // One null covers three cases: a null list, a null ID, or no match. Its observer,
                // updatePermissions, then returns early, so permissions keep their last value.
                setValue(null);
            }
        };
        currentRelation.observeForever(this::updatePermissions);
    }

    public List<DeviceRelationItem> getRelations() {
        return relations.getValue();
    }

    /**
     * 获取当前的关系信息
     */
    public DeviceRelationItem getCurrentRelation() {
        return currentRelation.getValue();
    }

    public DeviceInfo2 getCurrentRelationInfo() {
        DeviceRelationItem deviceRelationItem = getCurrentRelation();
        return deviceRelationItem == null ? null : deviceRelationItem.device;
    }

    public String getCurrentDsn() {
        DeviceInfo2 deviceRelationItem = getCurrentRelationInfo();
        String dsn = deviceRelationItem != null ? deviceRelationItem.dsn : null;
        // Returns an empty string rather than null when nothing is selected or the selected device
        // has no DSN.
        return dsn == null ? "" : dsn;
    }

    public void renameCurrentRelation(String deviceNickName) {
        DeviceRelationItem deviceRelationItem = getCurrentRelation();
        if (deviceRelationItem != null && deviceRelationItem.device != null) {
            // Mutates the cached item in place and then re-sets the same list with
            // insertIfNotFound false, so observers are notified. Nothing is sent to the server.
            deviceRelationItem.device.deviceNickName = deviceNickName;
            updateRelationInList(deviceRelationItem,false);
        }
    }

    /**
     * 判定当前用户是否是当前关系请的homeOwner
     */
    public boolean isCurrentUserOwner() {
        DeviceRelationItem deviceRelationItem = getCurrentRelation();
        RelationAccount owner = deviceRelationItem != null ? deviceRelationItem.owner : null;
        // Ownership here compares only the owner's acctId with the open ID.
        // queryRelationAdminStatus also requires the platform and app ID to match, so the two
        // methods can disagree.
        return  owner != null && TextUtils.equals(owner.acctId, AccountInfoMgr.getInstance().getOpenId());
    }

    /**
     * 获取当前的关系living data
     */
    public LiveData<DeviceRelationItem> getCurrentRelationLiveData() {
        return currentRelation;
    }

    /**
     * 获得关系的liveData
     */
    public LiveData<List<DeviceRelationItem>> getRelationsLiveData() {
        return relations;
    }

    /**
     * 设置当前selection
     */
    public void setCurrentRelationId(RelationId relationId) {
        // postValue delivers on the main thread later, so an immediate
        // currentRelationId.getValue() may still return the old ID. The change reaches
        // onRelationIdChanged only after delivery.
        currentRelationId.postValue(relationId);
    }

    /**
     * 从后台加载关系信息
     */
    public void loadRelations(ResultCallback<List<DeviceRelationItem>> handler) {
        // On success, the server list replaces the whole cache, which re-runs combine against the
        // current ID. The handler is called without a null check, so it must be non-null.
        RelationApi.queryByCurrentAccount(new ResultCallback<List<DeviceRelationItem>>() {
            @Override
            public void onSuccess(List<DeviceRelationItem> deviceRelationItems) {
                relations.setValue(deviceRelationItems);
                handler.onSuccess(deviceRelationItems);
            }

            @Override
            public void onError(int i) {
                handler.onError(i);
            }
        });
    }

    /**
     * Returns false, without running r, when no ID is selected. Otherwise it returns true and runs
     * r exactly once after the reply, whether that reply is a found item, an empty list or an
     * error. Only the first returned item is used, and it only replaces an existing entry; it is
     * never inserted.
     */
    public boolean reloadCurrentRelation(Runnable r) {
        RelationId relationId = currentRelationId.getValue();
        if ( relationId == null ) {
            TvsLog.error(TAG,"reloadCurrentRelation: mCurrentRelationId.value is null");
            return false;
        }
        RelationApi.queryByDevice(relationId.getProductId(), relationId.getDsn(), new ResultCallback<List<DeviceRelationItem>>() {
            @Override
            public void onSuccess(List<DeviceRelationItem> deviceRelationItems) {
                if ( deviceRelationItems == null || deviceRelationItems.isEmpty() ) {
                    TvsLog.error(TAG,"reloadCurrentRelation: relation not found");
                    if ( r != null ) r.run();
                } else {
                    updateRelationInList(deviceRelationItems.get(0), false);
                    if ( r != null ) r.run();
                }
            }

            @Override
            public void onError(int i) {
                TvsLog.error(TAG,"reloadCurrentRelation: onError i = " + i);
                if ( r != null ) r.run();
            }
        });
        return true;
    }

    /**
     * Looks up the account by acctId among the current relation's accounts. The method returns
     * false without calling the handler when there is no current relation or no matching account,
     * so true only means the request was sent.
     */
    public boolean updateRelation (String accountId, ArrayList<KeyValue> itemList, int operation, VoidCallback handler) {
        DeviceRelationItem relation = getCurrentRelation();
        if ( relation == null) {
            TvsLog.error(TAG,"updateRelation relationDetail is null");
            return false;
        }
        RelationAccount account = null;
        if(relation.accounts != null){
            for(RelationAccount relationAccount:relation.accounts){
                if(TextUtils.equals(relationAccount.acctId,accountId)){
                    account = relationAccount;
                    break;
                }
            }
        }
        if ( account == null ) {
            TvsLog.error(TAG,"updateRelation account is null");
            return false;
        }
        RelationApi.updateRelation(relation,account,itemList,operation,handler);
        return true;
    }

    /**
     * 获得指定权限状态的LiveData
     * @param permissionFlag 权限名
     */
    public LiveData<PermissionDetail> getPermissionLiveData(String permissionFlag) {
        // Each call creates a new mapped LiveData. A null map or a missing key maps to an
        // ungranted PermissionDetail instead of null, so observers never receive null.
        return Transformations.map(permissions,businessMap->findPermission(permissionFlag,businessMap));
    }

    private static PermissionDetail findPermission(String key, Map<String,PermissionDetail> map) {
        PermissionDetail detail = map != null ? map.get(key) : null;
        return detail == null ? new PermissionDetail(false) : detail;
    }


    /**
     * 是否有居家监控权限
     *
     * @return true：已授权居家监控，false非居家监控账号
     */
    public boolean hasHomeMonitorPermission() {
        // Reads only the cached map, which is null until a relation has been selected and parsed
        // or setHomeMonitorPermission has run.
        Map<String,PermissionDetail> businessMap = permissions.getValue();
        if ( businessMap == null ) {
            TvsLog.error(TAG,"hasHomeMonitorPermission businessMap is null");
            return false;
        }
        PermissionDetail detail = businessMap.get("PERMISSION_HOME_MONITOR");
        TvsLog.info(TAG, "hasHomeMonitorPermission permission =" + detail);
        return detail != null && detail.getGranted();
    }
    /**
     * Writes into the existing map instance, or into a new one if none exists, and sets it back so
     * observers fire. The next updatePermissions replaces the whole map, which discards this local
     * value.
     */
    public void setHomeMonitorPermission(boolean newValue,int origin) {
        Map<String,PermissionDetail> businessMap = permissions.getValue();
        if ( businessMap == null ) {
            businessMap = new HashMap<>();
        }
        businessMap.put("PERMISSION_HOME_MONITOR",new PermissionDetail(newValue,origin));
        permissions.setValue(businessMap);
    }

    /**
     * CurrentRelationId变化时触发，仅发现新ID时需要处理，ID无效应由现有关系变化：下方的observer来触发无关系
     */
    private void onRelationIdChanged(RelationId relationId) {
        // Null IDs are ignored here, because a cleared selection already reaches currentRelation
        // through combine.
        if ( relationId != null ) {
            reloadCurrentRelation(null);
        }
    }

    /**
     * 关系发生变化时触发，用来更新关系中产生的权限。
     */
    private void updatePermissions(DeviceRelationItem relationDetail) {
        if ( relationDetail == null || relationDetail.accounts == null) {
            return;
        }
        // The account must match both the login platform and the open ID. If no account matches,
        // an empty map is published. parseRelationBusiness can also yield null, and in both cases
        // findPermission reports every permission as not granted.
        Map<String,PermissionDetail> businessMap = new HashMap<>();
        AccountInfoMgr accountMgr = AccountInfoMgr.getInstance();
        LoginType loginType = accountMgr.getPlatform();
        String openId = accountMgr.getOpenId();
        for ( RelationAccount account : relationDetail.accounts ) {
            if ( account.acctType == loginType && TextUtils.equals(account.acctId,openId)){
                businessMap = parseRelationBusiness(account);
                break;
            }
        }
        permissions.setValue(businessMap);
    }

    /**
     * Works on the cached list itself: the matching entry is replaced in place and the same list
     * is set again to notify observers. For example, with list [A, B] and desc carrying B's
     * product ID and DSN, the list becomes [A, desc]. With no match and insertIfNotFound true, it
     * becomes [desc, A, B].
     */
    private void updateRelationInList(DeviceRelationItem desc,boolean insertIfNotFound) {
        List<DeviceRelationItem> details = getRelations();
        boolean saveItems = false;
        if ( details != null ) {
            for ( int i = 0; i < details.size(); ++i ) {
                if ( RelationId.isSameRelation(details.get(i),desc)) {
                    details.set(i,desc);
                    saveItems = true;
                    break;
                }
            }
            if ( !saveItems && insertIfNotFound ) {
                // 新建关系放置到第一位
                details.add(0,desc);
                saveItems = true;
            }
        } else if ( insertIfNotFound ){
            // This branch only runs if the cache holds null, for example after loadRelations has
            // stored a null result.
            details = new ArrayList<>();
            details.add(desc);
            saveItems = true;
        }
        if ( saveItems ) {
            relations.setValue(details);
        }
    }

    /**
     * Each JSON key becomes a permission that is granted only when its value reads as the string
     * "1". For example, {"PERMISSION_HOME_MONITOR":"1","X":"0"} yields true and false, and a
     * numeric 1 also counts, because optString returns "1" for it. Returns null for a null account
     * or empty JSON, and an empty map when the JSON cannot be parsed.
     */
    private Map<String,PermissionDetail> parseRelationBusiness(RelationAccount relationAccount) {
        if ( relationAccount == null || TextUtils.isEmpty(relationAccount.businessJson )) {
            TvsLog.error(TAG,"parseRelationBusiness relationAccount=" + relationAccount);
            return null;
        }
        TvsLog.info(TAG,"parseRelationBusiness businessJson=" + relationAccount.businessJson);
        HashMap<String, PermissionDetail> ret = new HashMap<>();
        try {
            JSONObject object = new JSONObject(relationAccount.businessJson);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                ret.put(key, new PermissionDetail(TextUtils.equals("1", object.optString(key))));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return ret;
    }
    /**
     * Queries every relation of the logged-in account. The role is ADMIN only when the owner's
     * platform, app ID and open ID all equal the current account's; otherwise it is USER. The
     * owner field is dereferenced, so a matching item must carry one.
     */
    public void queryRelationAdminStatus(RelationId relationId, ResultCallback<RelationRole> callback) {
        RelationApi.queryByCurrentAccount(new ResultCallback<List<DeviceRelationItem>>() {
            @Override
            public void onSuccess(List<DeviceRelationItem> deviceRelationItems) {
                // The callback fires once, with the role of the first item matching relationId,
                // or null when none matches or the list is null.
                RelationRole role = null;
                for ( DeviceRelationItem detail : deviceRelationItems != null ? deviceRelationItems : new ArrayList<DeviceRelationItem>() ) {
                    if ( relationId.matches(detail)){
                        // A matching relation that is not yet cached is inserted at index 0, so a
                        // newly added device appears first in the list.
                        updateRelationInList(detail,true);
                        AccountInfoMgr accountMgr = AccountInfoMgr.getInstance();
                        // 确定当前关系下，我是管理员还是使用者
                        role = accountMgr.getPlatform() != detail.owner.acctType ||
                                !TextUtils.equals(accountMgr.getAppId(),detail.owner.acctAppId) ||
                                !TextUtils.equals(accountMgr.getOpenId(),detail.owner.acctId) ?
                                RelationRole.USER : RelationRole.ADMIN;
                        break;
                    }
                }
                if ( callback != null ) callback.onSuccess(role);
            }

            @Override
            public void onError(int i) {
                if ( callback != null ) callback.onError(i);
            }
        });
    }
    /**
     * 将我添加到指定关系
     * @param newDetail 要添加的关系
     * @param userType 写入设备昵称字段的值
     * @param myType 我的账号类型
     * @param myAppId 我的APPID
     * @param myOpenId 我的opendid
     */
    public void addMeToRelation(RelationId newDetail, String userType, String myType, String myAppId, String myOpenId, VoidCallback handler) {
        // Same request as cancelMeFromRelation, except that toCancel is false.
        sendRelationRequest(newDetail,userType,myType,myAppId,myOpenId,false,handler);
    }

    /**
     * 移除关系
     * @param newDetail 关系信息
     * @param userType 写入设备昵称字段的值
     * @param myType 我的账号类型
     * @param myAppId 我的APPID
     * @param myOpenId 我的opendid
     */
    public void cancelMeFromRelation(RelationId newDetail, String userType, String myType, String myAppId, String myOpenId, VoidCallback handler) {
        // Same request as addMeToRelation, except that toCancel is true.
        sendRelationRequest(newDetail,userType,myType,myAppId,myOpenId,true,handler);
    }

    /**
     * 向服务器发送关系添加或取消请求
     * @param newDetail 关系信息
     * @param userType 写入设备昵称字段的值
     * @param myType 我的账号类型
     * @param myAppId 我的APPID
     * @param myOpenId 我的opendid
     * @param toCancel true：取消关系 false：添加关系
     */
    private void sendRelationRequest(RelationId newDetail, String userType, String myType, String myAppId, String myOpenId, boolean toCancel, VoidCallback handler) {
        // Builds the target from the ID and puts userType into deviceNickName. A myType of exactly
        // "WechatOpenId" maps to WX, and any other value maps to QQOpen. The account reference
        // always comes from the logged-in user, and the role is always USER. The local cache is
        // not updated, so callers must reload afterwards.
        TvsLog.debug(TAG, "preAddMeToRelationOrCancel: relationId = " + newDetail + ", cancel = " + toCancel);
        RelationTarget relationTarget = new RelationTarget();
        relationTarget.device = new DeviceInfo2();
        relationTarget.device.productId = newDetail.getProductId();
        relationTarget.device.dsn = newDetail.getDsn();
        relationTarget.device.deviceNickName = userType;
        relationTarget.owner = new RelationAccount();
        relationTarget.owner.acctType = "WechatOpenId".equals(myType) ? LoginType.WX : LoginType.QQOpen;
        relationTarget.owner.acctAppId = myAppId;
        relationTarget.owner.acctId = myOpenId;
        AccountRef accountRef = new AccountRef();
        accountRef.acctType = AccountInfoMgr.getInstance().getPlatform();
        accountRef.acctAppId = AccountInfoMgr.getInstance().getAppId();
        accountRef.acctId = AccountInfoMgr.getInstance().getOpenId();

        RelationApi.addRelation(RelationRole.USER, relationTarget, accountRef, toCancel, 3, handler);
    }

    /**
     * Holds null until updatePermissions or setHomeMonitorPermission first writes it. It can also
     * hold null again after a relation whose business JSON is empty.
     */
    private final MutableLiveData<Map<String,PermissionDetail>> permissions = new MutableLiveData<>();

    /**
     * 关系列表，默认赋空值
     */
    private final MutableLiveData<List<DeviceRelationItem>> relations = new MutableLiveData<>();

    /**
     * 当前selection id，通过ID来反推当前哪一对关系处于被选择状态
     */
    private final MutableLiveData<RelationId> currentRelationId;

    /**
     * 以当前关系ID为输入，从已有的关系列表中，筛选出当前处于选择状态的那一对。
     */
    private final LiveData<DeviceRelationItem> currentRelation;

    private static final String TAG = "RelationsManager";

    /**
     * Loaded only when getInstance first reads INSTANCE, which is what delays construction until
     * first use.
     */
    private static class SingletonHolder {
        private static final RelationsManager INSTANCE = new RelationsManager();
    }
}

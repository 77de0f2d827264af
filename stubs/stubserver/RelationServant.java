// Stand-in for the back end's DobbyAcctMap relation functions: queryDeviceRelation,
// addDeviceRelation, updateDeviceRelation and deleteDeviceRelation over the device relations it
// keeps in memory (a device, its admin, its member accounts and the accounts waiting to join).
// addDeviceRelation follows the request's state: the admin's own add makes the relation and its
// admin member at once; a user's prepare-join (state 1) waits until the speaker confirms its
// friend code (DeviceServant's setQRCodeState), and a cancel (state 2) leaves no member. Refusals:
// 1206 for a device with no admin, 1202 for a user already a member, -6 for not this device's admin.
package stubserver;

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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelationServant implements BackendServer.Servant {
    static final int ADMIN = 1;
    /** AddDeviceRelationReq.state: 1 prepares a join, CANCEL drops it (or the membership). */
    static final int CANCEL = 2;
    static final int ALREADY_MEMBER = 1202;
    static final int NO_ADMIN = 1206;
    static final int USER_QUIT = 101;
    static final int ADMIN_REMOVE_ALL = 103;

    /** A device with its admin and members, and the accounts waiting for the speaker to confirm their join. */
    static class Relation {
        DeviceRelationBaseInfo base;
        final List<DeviceRelationAcctBaseInfo> members = new CopyOnWriteArrayList<>();
        final List<DeviceRelationAcctBaseInfo> pending = new CopyOnWriteArrayList<>();
    }

    private final BackendServer server;
    private final Map<String, Relation> relations = new ConcurrentHashMap<>();

    public RelationServant(BackendServer server) {
        this.server = server;
    }

    Relation find(String productId, String dsn) {
        return relations.get(productId + "|" + dsn);
    }

    Iterable<Relation> all() {
        return relations.values();
    }

    /** The speaker confirmed its friend code: the accounts waiting to join become members. */
    void confirmJoins(String productId, String dsn) {
        Relation rel = find(productId, dsn);
        if (rel != null) {
            for (DeviceRelationAcctBaseInfo m : rel.pending) {
                rel.pending.remove(m);
                rel.members.add(m);
            }
        }
    }

    private static DeviceRelationAcctBaseInfo member(List<DeviceRelationAcctBaseInfo> accounts, int type, String appId,
            String id) {
        for (DeviceRelationAcctBaseInfo m : accounts) {
            if (m.eAcctType == type && Objects.equals(m.strAcctAppId, appId) && Objects.equals(m.strAcctId, id)) {
                return m;
            }
        }
        return null;
    }

    @Override
    public void install(BackendServer server) {
        server.register("DobbyAcctMap", "queryDeviceRelation", (req, rsp) -> {
            QueryDeviceRelationReq r = BackendServer.request(req, "request", new QueryDeviceRelationReq());
            QueryDeviceRelationResp resp = new QueryDeviceRelationResp();
            resp.eQueryFriendType = r.eQueryFriendType;
            resp.queryDeviceRelationItemLists = new ArrayList<>();
            for (Relation rel : relations.values()) {
                boolean match = r.eQueryFriendType == 1
                        ? Objects.equals(rel.base.strProductID, r.strProductID) && Objects.equals(rel.base.strDSN, r.strDSN)
                        : member(rel.members, r.eAcctType, r.strAcctAppId, r.strAcctId) != null;
                if (match) {
                    QueryDeviceRelationItem item = new QueryDeviceRelationItem();
                    item.deviceRelationBaseInfo = rel.base;
                    String name = this.server.get(DeviceServant.class).speakerName(rel.base.strProductID, rel.base.strDSN);
                    if (!name.isEmpty()) {
                        rel.base.strDeviceNickName = name;
                    }
                    item.deviceRelationAcctLists = new ArrayList<>(rel.members);
                    resp.queryDeviceRelationItemLists.add(item);
                }
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "addDeviceRelation", (req, rsp) -> {
            AddDeviceRelationReq r = BackendServer.request(req, "request", new AddDeviceRelationReq());
            AddDeviceRelationResp resp = new AddDeviceRelationResp();
            DeviceRelationBaseInfo base = r.deviceRelationBaseInfo;
            Relation rel = base == null ? null : relations.get(base.strProductID + "|" + base.strDSN);
            if (base == null || rel == null && (r.eAddFriendType != ADMIN || r.state == CANCEL)) {
                resp.retCode = NO_ADMIN;
                resp.errMsg = "the device has no admin yet";
            } else if (rel != null && (rel.base.eAdminAcctType != base.eAdminAcctType
                    || !Objects.equals(rel.base.strAdminAcctId, base.strAdminAcctId))) {
                resp.retCode = -6;
                resp.errMsg = "not this device's admin";
            } else if (r.state == CANCEL) {
                rel.pending.remove(member(rel.pending, r.eAcctType, r.strAcctAppId, r.strAcctId));
                rel.members.remove(member(rel.members, r.eAcctType, r.strAcctAppId, r.strAcctId));
            } else if (r.eAddFriendType != ADMIN
                    && member(rel.members, r.eAcctType, r.strAcctAppId, r.strAcctId) != null) {
                resp.retCode = ALREADY_MEMBER;
                resp.errMsg = "already a member";
            } else {
                if (rel == null) {
                    rel = new Relation();
                    rel.base = base;
                    relations.put(base.strProductID + "|" + base.strDSN, rel);
                }
                List<DeviceRelationAcctBaseInfo> to = r.eAddFriendType == ADMIN ? rel.members : rel.pending;
                if (member(to, r.eAcctType, r.strAcctAppId, r.strAcctId) == null) {
                    DeviceRelationAcctBaseInfo m = new DeviceRelationAcctBaseInfo();
                    m.eAcctType = r.eAcctType;
                    m.strAcctAppId = r.strAcctAppId;
                    m.strAcctId = r.strAcctId;
                    m.eAddFriendType = r.eAddFriendType;
                    AccountServant.Account a = server.get(AccountServant.class).find(r.eAcctType, r.strAcctAppId, r.strAcctId);
                    if (a != null) {
                        m.strNickName = a.nickName;
                        m.strHeadimageURL = a.headImgUrl;
                    }
                    to.add(m);
                }
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "updateDeviceRelation", (req, rsp) -> {
            UpdateDeviceRelationReq r = BackendServer.request(req, "request", new UpdateDeviceRelationReq());
            UpdateDeviceRelationResp resp = new UpdateDeviceRelationResp();
            Relation rel = r.deviceRelationBaseInfo == null ? null
                    : find(r.deviceRelationBaseInfo.strProductID, r.deviceRelationBaseInfo.strDSN);
            DeviceRelationAcctBaseInfo m = rel == null ? null : member(rel.members, r.eAcctType, r.strAcctAppId, r.strAcctId);
            if (m == null) {
                resp.retCode = -7;
                resp.errMsg = "no such member";
            } else {
                m.strRemark = r.strRemark;
                JSONObject business = AccountServant.isEmpty(m.strBusinessJson) ? new JSONObject() : new JSONObject(m.strBusinessJson);
                if (r.businessMap != null) {
                    for (KeyValue kv : r.businessMap) {
                        business.put(kv.key, kv.value);
                    }
                }
                // The business map holds the member's permissions; the app reads them back from strPermissionJson.
                m.strBusinessJson = m.strPermissionJson = business.toString();
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "deleteDeviceRelation", (req, rsp) -> {
            DeleteDeviceRelationReq r = BackendServer.request(req, "request", new DeleteDeviceRelationReq());
            DeleteDeviceRelationResp resp = new DeleteDeviceRelationResp();
            DeviceRelationBaseInfo base = r.deviceRelationBaseInfo;
            Relation rel = base == null ? null : find(base.strProductID, base.strDSN);
            DeviceRelationAcctBaseInfo m = rel == null ? null : member(rel.members, r.eAcctType, r.strAcctAppId, r.strAcctId);
            boolean byAdmin = rel != null && rel.base.eAdminAcctType == base.eAdminAcctType
                    && Objects.equals(rel.base.strAdminAcctId, base.strAdminAcctId);
            if (rel == null || r.eDeleteFriendType == ADMIN_REMOVE_ALL && !byAdmin
                    || r.eDeleteFriendType != ADMIN_REMOVE_ALL && m == null
                    || r.eDeleteFriendType != USER_QUIT && r.eDeleteFriendType != ADMIN_REMOVE_ALL && !byAdmin) {
                resp.retCode = -7;
                resp.errMsg = "no such member or not the admin";
            } else if (r.eDeleteFriendType == ADMIN_REMOVE_ALL) {
                relations.remove(base.strProductID + "|" + base.strDSN);
            } else {
                rel.members.remove(m);
            }
            rsp.put("response", resp);
            return 0;
        });
    }
}

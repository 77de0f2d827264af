// Stand-in for the back end's DobbyAcctMap device functions: push-map bindings
// (setPushMapInfoEx, delPushMapInfo, getDeviceInfoList, getBoundAcctByPushInfo, updateDeviceInfo),
// the QR sessions a speaker shows (getQRCodeStateAndAcctInfo, setQRCodeState and the scanned-URL
// fetch) and setSpeakerInfo. Bindings and sessions live in memory. A friend code's session
// (dev_relationship) shows an account waiting to join its device, and once the speaker confirms it
// those accounts become members (RelationServant); an unknown or expired code's URL answers with
// no device ({}).
package stubserver;

import SmartService.AIAcctInfo;
import SmartService.AIDeviceInfo;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;
import SmartService.BoundItem;
import SmartService.DeviceInfo;
import SmartService.DeviceInfoReq;
import SmartService.DeviceInfoRsp;
import SmartService.DeviceRelationAcctBaseInfo;
import SmartService.GetBoundAcctByPushInfoResp;
import SmartService.GetQRCodeStateAndAcctInfoReq;
import SmartService.GetQRCodeStateAndAcctInfoResp;
import SmartService.KeyValue;
import SmartService.SetQRCodeStateReq;
import SmartService.SetQRCodeStateResp;
import SmartService.SetSpeakerInfoReq;
import SmartService.SetSpeakerInfoResp;
import SmartService.UpdateDeiveInfoReq;
import SmartService.UpdateDeviceInfoRsp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceServant implements BackendServer.Servant {
    /** One push-map entry: a device (or app) bound to an account. */
    static class Binding {
        AIPushMapInfoReq req;
        long bindTime;
    }

    /** A QR code a speaker shows; the scanned URL names it by token. */
    static class QrSession {
        String productId;
        String dsn;
        String busName;
        int state = 1;
    }

    /** AIPushMapInfoReq.eBindState: 0 binds, PRE_BIND is not yet a binding, CANCEL drops it. */
    static final int PRE_BIND = 1;
    static final int CANCEL = 2;
    /** SetQRCodeStateReq.eQRCodeState SCANNED_AND_CONFIRMED, and the friend code's business. */
    static final int CONFIRMED = 4;
    static final String RELATION = "dev_relationship";

    private final BackendServer server;
    private final List<Binding> bindings = new CopyOnWriteArrayList<>();
    private final Map<String, QrSession> qrSessions = new ConcurrentHashMap<>();
    private final Map<String, String> speakerNames = new ConcurrentHashMap<>();

    public DeviceServant(BackendServer server) {
        this.server = server;
    }

    private AccountServant accounts() {
        return server.get(AccountServant.class);
    }

    private static boolean sameDevice(AIPushMapInfoReq a, AIPushMapInfoReq b) {
        return a.eIdType == b.eIdType && Objects.equals(a.strId, b.strId)
                && Objects.equals(a.strIdExtra, b.strIdExtra) && devKey(a.devInfo).equals(devKey(b.devInfo));
    }

    private static String devKey(AIDeviceInfo d) {
        return d == null ? "|" : d.strProductID + "|" + d.strDSN;
    }

    private Binding findBinding(AIPushMapInfoReq req) {
        for (Binding b : bindings) {
            if (sameDevice(b.req, req)) {
                return b;
            }
        }
        return null;
    }

    private static boolean sameAccount(int type, String appId, String id, int type2, String appId2, String id2) {
        return type == type2 && Objects.equals(appId, appId2) && Objects.equals(id, id2);
    }

    /** The nickname set for the speaker, or "". */
    public String speakerName(String productId, String dsn) {
        return speakerNames.getOrDefault(productId + "|" + dsn, "");
    }

    /** Plays the speaker: shows a QR code for the business ("binding" or "dev_relationship") and returns the URL it encodes. */
    public String showQrCode(String productId, String dsn, String busName) {
        QrSession s = new QrSession();
        s.productId = productId;
        s.dsn = dsn;
        s.busName = busName;
        String token = UUID.randomUUID().toString().replace("-", "");
        qrSessions.put(token, s);
        String path = "binding".equals(busName) ? "loginQR" : "friendQR";
        return "https://scan.example/qrcode/" + path + "/" + token + "?t=" + System.currentTimeMillis() / 1000;
    }

    private QrSession findQr(String productId, String dsn, String busName) {
        for (QrSession s : qrSessions.values()) {
            if (s.productId.equals(productId) && s.dsn.equals(dsn) && s.busName.equals(busName)) {
                return s;
            }
        }
        return null;
    }

    /**
     * GET /qrcode/loginQR/TOKEN, /qrcode/friendQR/TOKEN: the device behind the code, and for a
     * friend code its admin; an unknown token names no device.
     */
    byte[] fetchQr(String token) {
        QrSession s = qrSessions.get(token);
        if (s == null) {
            return "{}".getBytes(StandardCharsets.UTF_8);
        }
        try {
            JSONObject answer = new JSONObject().put("productID", s.productId).put("dsn", s.dsn);
            RelationServant.Relation r = server.get(RelationServant.class).find(s.productId, s.dsn);
            if (r != null) {
                answer.put("adminAcctType", r.base.eAdminAcctType == AccountServant.WX ? "WechatOpenId" : "QQOpenId")
                        .put("adminAcctAppId", r.base.strAdminAcctAppId)
                        .put("adminAcctId", r.base.strAdminAcctId)
                        .put("deviceInfo", new JSONObject().put("deviceNickName", r.base.strDeviceNickName).toString());
            }
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void install(BackendServer server) {
        server.register("DobbyAcctMap", "setPushMapInfoEx", (req, rsp) -> {
            AIPushMapInfoReq r = BackendServer.request(req, "request", new AIPushMapInfoReq());
            AIPushMapInfoResp resp = new AIPushMapInfoResp();
            if (accounts().find(r.eAcctType, r.strAcctAppId, r.strAcctId) == null) {
                resp.retCode = -2;
                resp.errMsg = "unknown account";
            } else if (r.eBindState == CANCEL) {
                // A cancelled pre-bind (or binding) of this account leaves none.
                Binding b = findBinding(r);
                if (b != null && sameAccount(b.req.eAcctType, b.req.strAcctAppId, b.req.strAcctId,
                        r.eAcctType, r.strAcctAppId, r.strAcctId)) {
                    bindings.remove(b);
                }
            } else {
                Binding b = findBinding(r);
                if (b == null) {
                    b = new Binding();
                    b.bindTime = System.currentTimeMillis() / 1000;
                    bindings.add(b);
                }
                // A pre-bind does not undo a binding.
                if (b.req == null || r.eBindState != PRE_BIND || b.req.eBindState == PRE_BIND) {
                    b.req = r;
                }
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "delPushMapInfo", (req, rsp) -> {
            AIPushMapInfoReq r = BackendServer.request(req, "request", new AIPushMapInfoReq());
            AIPushMapInfoResp resp = new AIPushMapInfoResp();
            Binding b = findBinding(r);
            if (b == null || !sameAccount(b.req.eAcctType, b.req.strAcctAppId, b.req.strAcctId,
                    r.eAcctType, r.strAcctAppId, r.strAcctId)) {
                resp.retCode = -3;
                resp.errMsg = "not bound to this account";
            } else {
                bindings.remove(b);
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "getDeviceInfoList", (req, rsp) -> {
            DeviceInfoReq r = BackendServer.request(req, "request", new DeviceInfoReq());
            DeviceInfoRsp resp = new DeviceInfoRsp();
            resp.deviceInfoList = new ArrayList<>();
            String id = r.devIdentity == null ? "" : r.devIdentity.strId;
            String idExtra = r.devIdentity == null ? "" : r.devIdentity.strIdExtra;
            for (Binding b : bindings) {
                AIDeviceInfo d = b.req.devInfo == null ? new AIDeviceInfo() : b.req.devInfo;
                // A speaker is named by product id and dsn, an app by its bind id.
                boolean match = b.req.eBindState != PRE_BIND && b.req.eIdType == r.eIdType
                        && (Objects.equals(id, b.req.strId) && Objects.equals(idExtra, b.req.strIdExtra)
                        || Objects.equals(id, d.strProductID) && Objects.equals(idExtra, d.strDSN));
                if (match) {
                    resp.deviceInfoList.add(toDeviceInfo(b, d));
                }
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "getBoundAcctByPushInfo", (req, rsp) -> {
            AIPushMapInfoReq r = BackendServer.request(req, "request", new AIPushMapInfoReq());
            GetBoundAcctByPushInfoResp resp = new GetBoundAcctByPushInfoResp();
            Binding b = findBinding(r);
            if (b == null || b.req.eBindState == PRE_BIND) {
                resp.retCode = -3;
                resp.errMsg = "not bound";
            } else {
                resp.acctInfo = new AIAcctInfo();
                resp.acctInfo.eAcctType = b.req.eAcctType;
                resp.acctInfo.strAcctAppId = b.req.strAcctAppId;
                resp.acctInfo.strAcctId = b.req.strAcctId;
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "updateDeviceInfo", (req, rsp) -> {
            UpdateDeiveInfoReq r = BackendServer.request(req, "request", new UpdateDeiveInfoReq());
            UpdateDeviceInfoRsp resp = new UpdateDeviceInfoRsp();
            BoundItem who = r.deviceInfo == null ? null : r.deviceInfo.bindInfo;
            int updated = 0;
            for (Binding b : bindings) {
                AIDeviceInfo d = b.req.devInfo;
                if (who != null && d != null && b.req.eBindState != PRE_BIND && Objects.equals(d.strProductID, who.strProductID)
                        && Objects.equals(d.strDSN, who.strDSN)
                        && sameAccount(b.req.eAcctType, b.req.strAcctAppId, b.req.strAcctId,
                        who.eAcctType, who.strAcctAppId, who.strAcctId)) {
                    JSONObject extra = AccountServant.isEmpty(d.strDeviceBusinessExtra) ? new JSONObject() : new JSONObject(d.strDeviceBusinessExtra);
                    if (r.businessExtra != null) {
                        for (KeyValue kv : r.businessExtra) {
                            extra.put(kv.key, kv.value);
                        }
                    }
                    d.strDeviceBusinessExtra = extra.toString();
                    updated++;
                }
            }
            if (updated == 0) {
                resp.retCode = -3;
                resp.errMsg = "not bound to this account";
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "getQRCodeStateAndAcctInfo", (req, rsp) -> {
            GetQRCodeStateAndAcctInfoReq r = BackendServer.request(req, "request", new GetQRCodeStateAndAcctInfoReq());
            GetQRCodeStateAndAcctInfoResp resp = new GetQRCodeStateAndAcctInfoResp();
            QrSession s = findQr(r.strProductID, r.strDSN, r.strBusName);
            if (s == null) {
                resp.retCode = -4;
                resp.errMsg = "no such QR code";
            } else {
                resp.eQRCodeState = s.state;
                resp.strBusName = s.busName;
                resp.strProductId = s.productId;
                resp.strDSN = s.dsn;
                fillBinder(resp, s);
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "setQRCodeState", (req, rsp) -> {
            SetQRCodeStateReq r = BackendServer.request(req, "request", new SetQRCodeStateReq());
            SetQRCodeStateResp resp = new SetQRCodeStateResp();
            QrSession s = findQr(r.strProductID, r.strDSN, r.strBusName);
            if (s == null || r.eQRCodeState < 1 || r.eQRCodeState > 4) {
                resp.retCode = -4;
                resp.errMsg = "no such QR code or state";
            } else {
                s.state = r.eQRCodeState;
                if (s.state == CONFIRMED && RELATION.equals(s.busName)) {
                    server.get(RelationServant.class).confirmJoins(s.productId, s.dsn);
                }
            }
            rsp.put("response", resp);
            return 0;
        });
        server.register("DobbyAcctMap", "setSpeakerInfo", (req, rsp) -> {
            SetSpeakerInfoReq r = BackendServer.request(req, "request", new SetSpeakerInfoReq());
            SetSpeakerInfoResp resp = new SetSpeakerInfoResp();
            if (accounts().find(r.eAcctType, r.strAcctAppId, r.strAcctId) == null) {
                resp.retCode = -2;
                resp.errMsg = "unknown account";
            } else {
                speakerNames.put(r.strProductID + "|" + r.strDSN, r.strNickName);
            }
            rsp.put("response", resp);
            return 0;
        });
        server.registerGet("qrcode/loginQR", this::fetchQr);
        server.registerGet("qrcode/friendQR", this::fetchQr);
    }

    /**
     * Who the speaker shows behind its QR code, with the tokens and profile: for a login code the
     * account that pre-bound it, for a friend code an account waiting to join its device.
     */
    private void fillBinder(GetQRCodeStateAndAcctInfoResp resp, QrSession s) {
        AccountServant.Account a = null;
        if (RELATION.equals(s.busName)) {
            RelationServant.Relation r = server.get(RelationServant.class).find(s.productId, s.dsn);
            for (DeviceRelationAcctBaseInfo m : r == null ? new ArrayList<DeviceRelationAcctBaseInfo>() : r.pending) {
                a = accounts().find(m.eAcctType, m.strAcctAppId, m.strAcctId);
            }
        } else {
            for (Binding b : bindings) {
                AIDeviceInfo d = b.req.devInfo;
                if (d != null && s.productId.equals(d.strProductID) && s.dsn.equals(d.strDSN)) {
                    a = accounts().find(b.req.eAcctType, b.req.strAcctAppId, b.req.strAcctId);
                    break;
                }
            }
        }
        if (a != null) {
            resp.strAcctType = a.type == AccountServant.WX ? "WX" : "QQOPEN";
            resp.strAppId = a.appId;
            resp.strOpenID = a.openId;
            resp.strAccessToken = a.accessToken;
            resp.strRefreshToken = a.refreshToken;
            resp.strTVSId = a.tvsId;
            resp.strExpiredTime = String.valueOf(a.expireTime);
            resp.strNickName = a.nickName;
            resp.strHeadImageURL = a.headImgUrl;
        }
    }

    private static DeviceInfo toDeviceInfo(Binding b, AIDeviceInfo d) {
        DeviceInfo info = new DeviceInfo();
        info.deviceExtra = d;
        d.bindTime = b.bindTime;
        BoundItem item = new BoundItem();
        item.eAcctType = b.req.eAcctType;
        item.strAcctAppId = b.req.strAcctAppId;
        item.strAcctId = b.req.strAcctId;
        item.strProductID = d.strProductID;
        item.strDSN = d.strDSN;
        item.strGuid = b.req.strGuid;
        item.strId = b.req.strId;
        item.strIdExtra = b.req.strIdExtra;
        item.eIdType = b.req.eIdType;
        info.bindInfo = item;
        return info;
    }
}

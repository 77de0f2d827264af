// Stand-in for the push back end's WUP servants: tromlogin.login/getIpList (device GUID and the
// server lists, which name this back end and its push server) and pushregister.getToken/
// disableToken (one token per app and device).
package stubserver;

import TRom.RegisteTokenReq;
import TRom.RegisteTokenRsp;
import TRom.UnregisteTokenReq;
import TRom.UnregisteTokenRsp;
import TRom.common.IPListReq;
import TRom.common.IPListRsp;
import TRom.common.JoinIPInfo;
import TRom.common.LoginReq;
import TRom.common.LoginRsp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IP type 1 is the WUP proxy list, type 2 the push socket list; each entry comes back in the
 * request's net and APN type. A request without a GUID gets return code -1.
 */
public class PushServant implements BackendServer.Servant {
    private final SecureRandom random = new SecureRandom();
    /** "appId/guid" to token. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private BackendServer server;
    private PushServer pushServer;

    @Override
    public void install(BackendServer server) {
        this.server = server;
        try {
            pushServer = new PushServer(this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.register("tromlogin", "login", (req, rsp) -> {
            LoginReq login = BackendServer.request(req, "stLoginReq", new LoginReq());
            LoginRsp loginRsp = new LoginRsp();
            byte[] guid = login.stBaseInfo == null ? null : login.stBaseInfo.vGUID;
            if (guid == null || guid.length == 0) {
                guid = new byte[16];
                random.nextBytes(guid);
            }
            loginRsp.vGUID = guid;
            rsp.put("stLoginRsp", loginRsp);
            return 0;
        });
        server.register("tromlogin", "getIpList", (req, rsp) -> {
            IPListReq ipListReq = BackendServer.request(req, "stIPListReq", new IPListReq());
            if (ipListReq.vGUID == null || ipListReq.vGUID.length == 0) {
                return -1;
            }
            IPListRsp ipListRsp = new IPListRsp();
            ipListRsp.vJoinIPInfo = new ArrayList<>();
            for (Integer type : ipListReq.vIPType) {
                JoinIPInfo info = new JoinIPInfo();
                info.eIPType = type;
                info.eNetType = ipListReq.eNetType;
                info.eApnType = ipListReq.eApnType;
                info.vIPList = new ArrayList<>();
                info.vIPList.add(type == 1 ? this.server.address() : pushServer.address());
                ipListRsp.vJoinIPInfo.add(info);
            }
            ipListRsp.sClientIp = this.server.host();
            rsp.put("stIPListRsp", ipListRsp);
            return 0;
        });
        server.register("pushregister", "getToken", (req, rsp) -> {
            RegisteTokenReq tokenReq = BackendServer.request(req, "stReq", new RegisteTokenReq());
            if (tokenReq.vGuid == null || tokenReq.vGuid.length == 0) {
                return -1;
            }
            RegisteTokenRsp tokenRsp = new RegisteTokenRsp();
            tokenRsp.sToken = tokens.computeIfAbsent(tokenReq.sAppId + "/" + hex(tokenReq.vGuid), key -> {
                byte[] token = new byte[16];
                random.nextBytes(token);
                return hex(token);
            });
            rsp.put("stRsp", tokenRsp);
            return 0;
        });
        server.register("pushregister", "disableToken", (req, rsp) -> {
            UnregisteTokenReq tokenReq = BackendServer.request(req, "stReq", new UnregisteTokenReq());
            if (!tokens.remove(tokenReq.sAppId + "/" + hex(tokenReq.vGuid), tokenReq.sToken)) {
                return -1;
            }
            rsp.put("stRsp", new UnregisteTokenRsp());
            return 0;
        });
    }

    public PushServer pushServer() {
        return pushServer;
    }

    /** The app's token on any device, or null when it holds none. */
    public String tokenOf(String appId) {
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getKey().startsWith(appId + "/")) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The apps registered on the device with this GUID (hex). */
    List<String> appsOn(String guid) {
        List<String> apps = new ArrayList<>();
        for (String key : tokens.keySet()) {
            if (key.endsWith("/" + guid)) {
                apps.add(key.substring(0, key.length() - guid.length() - 1));
            }
        }
        return apps;
    }

    boolean isRegistered(String appId, String guid) {
        return tokens.containsKey(appId + "/" + guid);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString();
    }
}

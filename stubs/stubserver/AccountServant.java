// Stand-in for the back end's account servants: AppLogicServer.manageAcct (LOGIN issues an account
// and tokens for a WeChat code or a QQ open id and token; REFRESH renews them) and
// DobbyAcctMap.setUserInfo (keeps the profile). Accounts live in memory.
package stubserver;

import SmartService.AIAccountBaseInfo;
import SmartService.AcctRequest;
import SmartService.AcctResponse;
import SmartService.SetUserInfoReq;
import SmartService.SetUserInfoResp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountServant implements BackendServer.Servant {
    static final int WX = 3;
    static final int QQ = 2;
    /** Seconds an access token lives. */
    static final long TOKEN_LIFETIME = 7200;

    /** One signed-up user; its key is type:appId:openId. */
    public static class Account {
        public int type;
        public String appId;
        public String openId;
        public String tvsId;
        public String accessToken = "";
        public String refreshToken = "";
        public long expireTime;
        public String unionId = "";
        public String nickName = "";
        public String headImgUrl = "";
        public int sex;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextTvsId = new AtomicLong(100001);

    /** JCE leaves a string it did not receive null. */
    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static String key(int type, String appId, String openId) {
        return type + ":" + appId + ":" + openId;
    }

    /** The account of these ids, or null. */
    public Account find(int type, String appId, String openId) {
        return accounts.get(key(type, appId, openId));
    }

    private Account findOrCreate(int type, String appId, String openId) {
        return accounts.computeIfAbsent(key(type, appId, openId), k -> {
            Account a = new Account();
            a.type = type;
            a.appId = appId;
            a.openId = openId;
            a.tvsId = String.valueOf(nextTvsId.getAndIncrement());
            return a;
        });
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void issueTokens(Account a) {
        a.accessToken = newToken();
        a.expireTime = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME;
    }

    @Override
    public void install(BackendServer server) {
        server.register("AppLogicServer", "manageAcct", (req, rsp) -> {
            AcctRequest request = BackendServer.request(req, "request", new AcctRequest());
            AcctResponse response = new AcctResponse();
            response.strLoginType = request.strLoginType;
            response.strJsonBlobInfo = manageAcct(request).toString();
            rsp.put("response", response);
            return 0;
        });
        server.register("DobbyAcctMap", "setUserInfo", (req, rsp) -> {
            SetUserInfoReq request = BackendServer.request(req, "request", new SetUserInfoReq());
            SetUserInfoResp response = new SetUserInfoResp();
            if (isEmpty(request.strAcctId) || request.userInfo == null) {
                response.retCode = -1;
                response.errMsg = "no account or profile";
            } else {
                Account a = findOrCreate(request.eAcctType, request.strAcctAppId, request.strAcctId);
                a.nickName = request.userInfo.strNickName;
                a.headImgUrl = request.userInfo.strHeadImageURL;
            }
            rsp.put("response", response);
            return 0;
        });
    }

    /** The JSON blob of the answer: "Code" 200 with the account, or another code. */
    private JSONObject manageAcct(AcctRequest request) throws JSONException {
        AIAccountBaseInfo acct = request.sAccountBaseInfo;
        JSONObject blob = isEmpty(request.strJsonBlobInfo) ? new JSONObject() : new JSONObject(request.strJsonBlobInfo);
        Account a = null;
        if (acct == null) {
            return new JSONObject().put("Code", 400);
        }
        boolean login = "LOGIN".equals(request.strLoginType);
        if (acct.eAcctType == WX && login) {
            String code = blob.optString("code");
            // A code signs in once; its first 16 characters name the WeChat user it was issued to.
            if (code.isEmpty() || !usedCodes.add(code)) {
                return new JSONObject().put("Code", 40163);
            }
            a = findOrCreate(WX, acct.strAppId, "o" + code.substring(0, Math.min(16, code.length())));
            a.refreshToken = newToken();
            a.unionId = "u" + a.openId;
            if (a.nickName.isEmpty()) {
                a.nickName = "WeChat user " + a.tvsId;
                a.headImgUrl = "http://127.0.0.1/wx/" + a.openId + ".png";
            }
            issueTokens(a);
        } else if (acct.eAcctType == WX && "REFRESH".equals(request.strLoginType)) {
            a = find(WX, acct.strAppId, acct.strAcctId);
            if (a == null || !a.refreshToken.equals(blob.optString("refreshToken"))) {
                return new JSONObject().put("Code", 40030);
            }
            issueTokens(a);
        } else if (acct.eAcctType == QQ && login) {
            if (isEmpty(acct.strAcctId) || isEmpty(acct.strAccessToken)) {
                return new JSONObject().put("Code", 400);
            }
            a = findOrCreate(QQ, acct.strAppId, acct.strAcctId);
            a.accessToken = acct.strAccessToken;
            a.expireTime = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME;
        } else if (acct.eAcctType == QQ && "REFRESH".equals(request.strLoginType)) {
            a = find(QQ, acct.strAppId, acct.strAcctId);
            boolean tokenOk = a != null && Objects.equals(a.accessToken, acct.strAccessToken);
            JSONObject answer = new JSONObject().put("Code", a == null ? 401 : 200).put("TokenOk", tokenOk ? 1 : 0);
            return a == null ? answer : answer.put("TvsId", a.tvsId);
        } else {
            return new JSONObject().put("Code", 400);
        }
        return new JSONObject().put("Code", 200).put("TokenOk", 1)
                .put("TvsId", a.tvsId).put("OpenId", a.openId)
                .put("AccessToken", a.accessToken).put("RefreshToken", a.refreshToken)
                .put("ExpireTime", a.expireTime).put("UnionId", a.unionId)
                .put("HeadImgUrl", a.headImgUrl).put("NickName", a.nickName)
                .put("Sex", a.sex).put("PhoneNumber", "");
    }
}

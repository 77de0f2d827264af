// Stand-in for the back end's video_call domain of AppLogicServer.tskmUniAccess.
package stubserver;

import SmartService.DeviceRelationAcctBaseInfo;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SIG_GEN issues a fresh random signature for the user id it names; GET_FRIEND_INFO_ACCOUNT lists
 * an app user's friends: the devices the relations hold the user as a member of, by DSN.
 */
public class VideoCallDomain {
    private final SecureRandom random = new SecureRandom();

    public void install(BackendServer server, AppLogicServant appLogic) {
        appLogic.on("video_call", "SIG_GEN", (req, blob) -> {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder sig = new StringBuilder(blob.getString("strUniqueId")).append(':');
            for (byte b : bytes) {
                sig.append(String.format("%02x", b));
            }
            return new JSONObject().put("sig", sig.toString());
        });
        appLogic.on("video_call", "GET_FRIEND_INFO_ACCOUNT", (req, blob) -> {
            String user = blob.getString("strUniqueId");
            JSONArray friends = new JSONArray();
            for (RelationServant.Relation rel : server.get(RelationServant.class).all()) {
                for (DeviceRelationAcctBaseInfo m : rel.members) {
                    if (user.equals(m.strAcctId)) {
                        friends.put(new JSONObject().put("stRelationBaseInfo", new JSONObject()
                                .put("strAppKey", rel.base.strProductID.split(":")[0])
                                .put("strGuid", "")
                                .put("strNickname", rel.base.strDeviceNickName)
                                .put("strRemark", m.strRemark)
                                .put("strUniqueId", rel.base.strDSN)
                                .put("strUserId", rel.base.strDSN)
                                .put("strProfilePicUrl", "")
                                .put("iFriendType", m.eAddFriendType)));
                    }
                }
            }
            return new JSONObject().put("vecRelationItem", friends);
        });
    }
}

// Stand-in for the back end's video_call domain of AppLogicServer.tskmUniAccess.
package stubserver;

import java.security.SecureRandom;

import org.json.JSONObject;

/** SIG_GEN issues a fresh random signature for the user id it names. */
public class VideoCallDomain {
    private final SecureRandom random = new SecureRandom();

    public void install(AppLogicServant appLogic) {
        appLogic.on("video_call", "SIG_GEN", (req, blob) -> {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder sig = new StringBuilder(blob.getString("strUniqueId")).append(':');
            for (byte b : bytes) {
                sig.append(String.format("%02x", b));
            }
            return new JSONObject().put("sig", sig.toString());
        });
    }
}

// Stand-in for the back end's device_lock domain of AppLogicServer.tskmUniAccess: the child-lock
// state of each speaker.
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * push_cmd with "cmd" sets a speaker's state (1 locked once, 2 locked for the day, any other
 * command unlocks); pull_status reads it back with the time it was set.
 */
public class DeviceLockDomain {
    private final Map<String, long[]> states = new ConcurrentHashMap<>();

    public void install(AppLogicServant appLogic) {
        appLogic.on("device_lock", "push_cmd", (req, blob) -> {
            // The app sends the full product id with a command and its app key part with a query.
            String appKey = blob.optString("productId", blob.optString("appkey")).split(":")[0];
            String dsn = blob.optString("dsn");
            String key = appKey + "/" + dsn;
            if ("pull_status".equals(blob.optString("operType"))) {
                long[] state = states.getOrDefault(key, new long[] {0, 0});
                return new JSONObject().put("ret", 0).put("msg", "").put("appKey", appKey)
                        .put("dsn", dsn).put("status", state[0]).put("updtime", state[1]);
            }
            int cmd = blob.getInt("cmd");
            states.put(key, new long[] {cmd == 1 || cmd == 2 ? cmd : 0, System.currentTimeMillis()});
            return new JSONObject().put("ret", 0).put("msg", "");
        });
    }
}

// Stand-in for the back end's multi-terminal sync (tskmUniAccess domain "__app_logic__", intent
// "multi_terminal_sync"): keeps each speaker's registered controllers and the state that the
// commands sent to it leave, per namespace, and answers from them.
package stubserver;

import SmartService.TskmRequest;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiTerminalDomain {
    /** Seconds a controller's registration lasts. */
    static final long REGISTER_EXPIRE = 300;

    /** The context per speaker (app key and serial number): namespace to its last values. */
    private final Map<String, JSONObject> contexts = new ConcurrentHashMap<>();

    public void install(AppLogicServant appLogic) {
        appLogic.on("__app_logic__", "multi_terminal_sync", this::handle);
    }

    private JSONObject handle(TskmRequest req, JSONObject message) throws Exception {
        JSONObject header = message.getJSONObject("header");
        JSONObject payload = message.optJSONObject("payload");
        String speaker = req.sDeviceBaseInfo.strAppKey + "|" + req.sDeviceBaseInfo.strDeviceSerialNum;
        JSONObject context = contexts.computeIfAbsent(speaker, k -> new JSONObject());
        String namespace = header.getString("namespace");
        String name = header.getString("name");
        synchronized (context) {
            if ("Context".equals(namespace)) {
                // Reading names no command: answer the context that the commands left.
                return new JSONObject(context.toString());
            }
            if ("MultiControl".equals(namespace)) {
                JSONObject controllers = context.optJSONObject("MultiControl");
                if (controllers == null) {
                    context.put("MultiControl", controllers = new JSONObject());
                }
                String pushId = payload == null ? "" : payload.optString("userPushId");
                if ("UnRegister".equals(name)) {
                    controllers.remove(pushId);
                    return new JSONObject();
                }
                controllers.put(pushId, System.currentTimeMillis() / 1000 + REGISTER_EXPIRE);
                return new JSONObject().put("expire", REGISTER_EXPIRE);
            }
            JSONObject state = context.optJSONObject(namespace);
            if (state == null) {
                context.put(namespace, state = new JSONObject());
            }
            state.put("lastCommand", name);
            for (Iterator<String> keys = payload == null ? null : payload.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                state.put(key, payload.get(key));
            }
            return new JSONObject().put("token", state.optString("token"));
        }
    }
}

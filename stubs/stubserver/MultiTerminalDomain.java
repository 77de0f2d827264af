// Stand-in for the back end's multi-terminal sync (tskmUniAccess domain "__app_logic__", intent
// "multi_terminal_sync"): keeps each speaker's registered controllers and the state that the
// speaker reported and the commands sent to it left, per namespace, and answers from them. Each
// change of the player (track, play/pause, play mode, volume) is pushed to the registered
// controllers through the push server, as a TCM command message carrying the speaker's notice.
package stubserver;

import SmartService.TskmRequest;
import TRom.CmdMsg;

import dravebex.DelayedAIMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import qrom.component.wup.QRomWupDataBuilder;

public class MultiTerminalDomain {
    /** Seconds a controller's registration lasts. */
    static final long REGISTER_EXPIRE = 300;

    /** The context per speaker (app key and serial number): namespace to its last values. */
    private final Map<String, JSONObject> contexts = new ConcurrentHashMap<>();
    private BackendServer server;

    public void install(BackendServer server, AppLogicServant appLogic) {
        this.server = server;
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
            String[] before = playerState(context);
            JSONObject answer = apply(context, namespace, name, payload);
            notifyControllers(context, before, req.sDeviceBaseInfo.strDeviceSerialNum);
            return answer;
        }
    }

    private static JSONObject apply(JSONObject context, String namespace, String name, JSONObject payload) throws Exception {
        if ("System".equals(namespace) && "SynchronizeState".equals(name)) {
            // The speaker itself reports its state (player, volume, play list): from now on it
            // is online.
            for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                String key = keys.next();
                context.put(key, payload.get(key));
            }
            context.put("online", true);
            return new JSONObject();
        }
        if ("Context".equals(namespace)) {
            return read(context, name, payload);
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
        if ("PlaybackController".equals(namespace) || "AudioPlayer".equals(namespace)) {
            play(context, name, payload);
        }
        JSONObject playInfo = context.optJSONObject("AudioPlayer") == null ? null
                : context.getJSONObject("AudioPlayer").optJSONObject("playInfo");
        return new JSONObject().put("token", playInfo != null ? playInfo.optString("token") : state.optString("token"));
    }

    /** What the controllers are told of: the track and whether it plays, the play mode, the volume. */
    private static String[] playerState(JSONObject context) {
        JSONObject player = context.optJSONObject("AudioPlayer");
        JSONObject playInfo = player == null ? null : player.optJSONObject("playInfo");
        JSONObject speaker = context.optJSONObject("Speaker");
        return new String[] {
                playInfo == null ? "" : playInfo.optString("mediaId") + "|" + player.optString("playerActivity"),
                playInfo == null ? "" : playInfo.optString("playMode"),
                speaker == null ? "" : speaker.optString("volume")};
    }

    /** Tells the registered controllers each change, in the speaker's notices that the app reads. */
    private void notifyControllers(JSONObject context, String[] before, String dsn) throws Exception {
        String[] after = playerState(context);
        JSONObject player = context.optJSONObject("AudioPlayer");
        if (!after[0].isEmpty() && !after[0].equals(before[0])) {
            JSONObject playInfo = player.getJSONObject("playInfo");
            if ("PLAYING".equals(player.optString("playerActivity"))) {
                push(context, dsn, "AudioPlayer", "PlaybackStarted", new JSONObject().put("playInfo", playInfo));
            } else {
                push(context, dsn, "AudioPlayer", "PlaybackStopped", new JSONObject().put("mediaId", playInfo.optString("mediaId")));
            }
        }
        if (!after[1].equals(before[1])) {
            push(context, dsn, "AudioPlayer", "PlayModeChanged", new JSONObject().put("playMode", after[1]));
        }
        if (!after[2].equals(before[2])) {
            push(context, dsn, "Speaker", "VolumeChanged", new JSONObject().put("volume", context.getJSONObject("Speaker").optInt("volume")));
        }
    }

    /** One notice to each controller whose registration lasts: to the apps registered for push on its device. */
    private void push(JSONObject context, String dsn, String namespace, String name, JSONObject payload) throws Exception {
        JSONObject controllers = context.optJSONObject("MultiControl");
        if (controllers == null) {
            return;
        }
        DelayedAIMessage notice = new DelayedAIMessage();
        notice.scene = notice.action = "multi_terminal_sync";
        notice.jsonData = new JSONObject().put("dsn", dsn).put("payload", payload).put("header", new JSONObject()
                .put("namespace", namespace).put("name", name).put("messageId", "" + System.nanoTime())).toString();
        CmdMsg cmd = new CmdMsg();
        cmd.sCmd = "dravebex_ai_json_response_ntf";
        cmd.vCmdParam = QRomWupDataBuilder.parseJceStructToBytes(notice, "UTF-8");
        byte[] data = QRomWupDataBuilder.parseJceStructToBytes(cmd, "UTF-8");
        PushServant push = server.get(PushServant.class);
        long now = System.currentTimeMillis() / 1000;
        for (Iterator<String> ids = controllers.keys(); ids.hasNext(); ) {
            String pushId = ids.next();
            for (String appId : controllers.getLong(pushId) > now ? push.appsOn(pushId) : new ArrayList<String>()) {
                push.pushServer().queue(appId, 1, data);
            }
        }
    }

    /** Context reads: the online status, the player and volume, or a page of the play list. */
    private static JSONObject read(JSONObject context, String name, JSONObject payload) throws Exception {
        if ("QueryOnlineStatus".equals(name)) {
            return new JSONObject().put("status", context.optBoolean("online") ? "ONLINE" : "OFFLINE");
        }
        if ("GetPlayList".equals(name)) {
            JSONObject list = context.optJSONObject("PlayList") == null ? new JSONObject() : context.getJSONObject("PlayList");
            JSONArray items = list.optJSONArray("list") == null ? new JSONArray() : list.getJSONArray("list");
            int start = Math.max(0, payload.optInt("start"));
            JSONArray page = new JSONArray();
            for (int i = start; i < items.length() && i < start + payload.optInt("len"); i++) {
                page.put(items.get(i));
            }
            return new JSONObject(list.toString()).put("list", page).put("total", items.length()).put("start", start);
        }
        JSONObject answer = new JSONObject(context.toString());
        answer.remove("PlayList");
        answer.remove("online");
        return answer;
    }

    /**
     * A playback command moves the player: stop pauses it, play resumes it, next and previous step
     * through the play list and select picks an entry (each then plays), and the play mode is kept
     * on the track that plays.
     */
    private static void play(JSONObject context, String name, JSONObject payload) throws Exception {
        JSONObject player = context.optJSONObject("AudioPlayer");
        JSONObject list = context.optJSONObject("PlayList");
        if (player == null || player.optJSONObject("playInfo") == null) {
            return;
        }
        JSONObject playInfo = player.getJSONObject("playInfo");
        if ("StopCommandIssued".equals(name)) {
            player.put("playerActivity", "STOPPED");
        } else if ("PlayCommandIssued".equals(name) || "PlayWithSemantic".equals(name)) {
            player.put("playerActivity", "PLAYING");
        } else if ("SetPlayMode".equals(name)) {
            playInfo.put("playMode", payload.optString("playMode"));
        } else if (list != null && list.optJSONArray("list") != null && list.getJSONArray("list").length() > 0) {
            JSONArray items = list.getJSONArray("list");
            int pos = list.optInt("curPos");
            if ("NextCommandIssued".equals(name)) {
                pos = (pos + 1) % items.length();
            } else if ("PreviousCommandIssued".equals(name)) {
                pos = (pos + items.length() - 1) % items.length();
            } else if ("SelectCommandIssued".equals(name)) {
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).optString("mediaId").equals(payload.optString("mediaId"))) {
                        pos = i;
                    }
                }
            } else {
                return;
            }
            list.put("curPos", pos);
            player.put("playInfo", new JSONObject(items.getJSONObject(pos).toString())
                    .put("playMode", playInfo.optString("playMode")));
            player.put("playerActivity", "PLAYING");
        }
    }
}

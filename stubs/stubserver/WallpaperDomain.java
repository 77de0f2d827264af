// Stand-in for the back end's user_center domain of AppLogicServer.tskmUniAccess: each speaker's
// custom wallpapers, kept in memory and served by GET.
package stubserver;

import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/** manageImage actions: 0 upload, 1 list, 2 delete, 3 the speaker's limit and what is left. */
public class WallpaperDomain {
    /** Pictures one speaker holds at most. */
    private static final int MAX_IMAGES = 50;

    private final Map<String, Set<String>> names = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger lastName = new AtomicInteger();

    public void install(BackendServer server, AppLogicServant appLogic) {
        String urlPrefix = server.registerGet("wallpaper", files::get);
        appLogic.on("user_center", "manageImage", (req, blob) -> {
            Set<String> own = names.computeIfAbsent(
                    blob.optString("productId") + "/" + blob.optString("dsn"), k -> ConcurrentHashMap.newKeySet());
            JSONObject reply = new JSONObject().put("success", true).put("message", "");
            JSONArray list = blob.optJSONArray("images");
            switch (blob.getInt("action")) {
                case 0:
                    if (own.size() >= MAX_IMAGES) {
                        return reply.put("success", false).put("message", "no room left");
                    }
                    String data = list.getJSONObject(0).getString("data");
                    String name = "wallpaper" + lastName.incrementAndGet() + ".jpg";
                    files.put(name, Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)));
                    own.add(name);
                    return reply.put("file_name", name);
                case 1:
                    JSONArray found = new JSONArray();
                    for (String file : own) {
                        found.put(new JSONObject().put("file_name", file).put("url", urlPrefix + file));
                    }
                    return reply.put("images", found);
                case 2:
                    for (int i = 0; i < list.length(); i++) {
                        own.remove(list.getString(i));
                        files.remove(list.getString(i));
                    }
                    return reply;
                default:
                    return reply.put("size", MAX_IMAGES).put("left", MAX_IMAGES - own.size());
            }
        });
    }
}

// Stand-in for the back end's AppLogicServer servant: tskmUniAccess, dispatched by domain and
// intent to the intent handlers registered with on().
package stubserver;

import SmartService.TskmRequest;
import SmartService.TskmResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AppLogicServant implements BackendServer.Servant {
    /** One domain/intent pair: reads the request's JSON blob and returns the reply's. */
    public interface Intent {
        JSONObject handle(TskmRequest req, JSONObject blob) throws Exception;
    }

    private final Map<String, Intent> intents = new ConcurrentHashMap<>();

    public void on(String domain, String intent, Intent handler) {
        intents.put(domain + "/" + intent, handler);
    }

    @Override
    public void install(BackendServer server) {
        new DeviceLockDomain().install(this);
        new VideoCallDomain().install(server, this);
        new WallpaperDomain().install(server, this);
        new MultiTerminalDomain().install(server, this);
        server.register("AppLogicServer", "tskmUniAccess", (req, rsp) -> {
            TskmRequest tskm = BackendServer.request(req, "req", new TskmRequest());
            Intent intent = intents.get(tskm.strDomain + "/" + tskm.strIntent);
            if (intent == null) {
                rsp.put("rsp", new TskmResponse(BackendServer.NO_FUNCTION,
                        "no intent " + tskm.strDomain + "/" + tskm.strIntent, "", ""));
            } else {
                JSONObject blob = new JSONObject(tskm.strJsonBlobInfo);
                rsp.put("rsp", new TskmResponse(0, "", intent.handle(tskm, blob).toString(), ""));
            }
            return 0;
        });
    }
}

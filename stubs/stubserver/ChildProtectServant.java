// Stand-in for the back end's DobbyTVSOCMS servant: each speaker's eye-guard (child-protect)
// config, kept in memory.
package stubserver;

import SmartService.DeviceRelationBaseInfo;
import SmartService.EyeGuardModeConfig;
import SmartService.GetEyeGuardModeConfigReq;
import SmartService.GetEyeGuardModeConfigResp;
import SmartService.SetEyeGuardModeConfigReq;
import SmartService.SetEyeGuardModeConfigResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A speaker that was never set has an empty config, which the app reads as its defaults. */
public class ChildProtectServant implements BackendServer.Servant {
    private final Map<String, EyeGuardModeConfig> configs = new ConcurrentHashMap<>();

    private static String key(DeviceRelationBaseInfo device) {
        return device.strProductID + "/" + device.strDSN;
    }

    @Override
    public void install(BackendServer server) {
        server.register("DobbyTVSOCMS", "setEyeGuardModeConfig", (req, rsp) -> {
            SetEyeGuardModeConfigReq set = BackendServer.request(req, "request", new SetEyeGuardModeConfigReq());
            configs.put(key(set.deviceRelationBaseInfo), set.eyeGuardModeConfig);
            rsp.put("response", new SetEyeGuardModeConfigResp(0, ""));
            return 0;
        });
        server.register("DobbyTVSOCMS", "getEyeGuardModeConfig", (req, rsp) -> {
            GetEyeGuardModeConfigReq get = BackendServer.request(req, "request", new GetEyeGuardModeConfigReq());
            rsp.put("response", new GetEyeGuardModeConfigResp(0, "",
                    configs.getOrDefault(key(get.deviceRelationBaseInfo), new EyeGuardModeConfig())));
            return 0;
        });
    }
}

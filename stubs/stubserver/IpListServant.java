// Stand-in for the back end's IP-list servants: TVSDomainNameServer.lookup and DobbyAIProxy.echo.
package stubserver;

import TVS.DNS;
import TVS.EchoReq;
import TVS.EchoResp;
import TVS.LookupReq;
import TVS.LookupResp;
import TVS.SmartResult;

import java.util.ArrayList;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.iplist.IPListConfig;

/** The IP list names this server itself for every environment the request's flags ask for. */
public class IpListServant implements BackendServer.Servant {
    private BackendServer server;

    @Override
    public void install(BackendServer server) {
        this.server = server;
        server.register("TVSDomainNameServer", "lookup", (req, rsp) -> {
            LookupReq lookup = BackendServer.request(req, "req", new LookupReq());
            ArrayList<DNS> dnsList = new ArrayList<>();
            for (RunEnvType env : RunEnvType.values()) {
                String domain = IPListConfig.EnvHelper.getHost(env);
                if ((lookup.envFlag & IPListConfig.EnvHelper.getEnvFlag(domain)) != 0) {
                    dnsList.add(new DNS(domain, this.server.host(), this.server.port(), ""));
                }
            }
            rsp.put("resp", new LookupResp(new SmartResult(0, "", sessionOf(lookup.header)), dnsList));
            return 0;
        });
        server.register("DobbyAIProxy", "echo", (req, rsp) -> {
            EchoReq echo = BackendServer.request(req, "req", new EchoReq());
            rsp.put("resp", new EchoResp(new SmartResult(0, "", sessionOf(echo.header)), echo.echoMsg));
            return 0;
        });
    }

    private static String sessionOf(TVS.SmartHeader header) {
        return header == null ? "" : header.sessionId;
    }
}

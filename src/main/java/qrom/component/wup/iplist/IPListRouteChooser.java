/*
 * Picks the WUP proxy address for one environment and reports it back when it fails; the result
 * field links chooseRoute to onRouteFailed, so the failure report goes to the address chosen last.
 */
package qrom.component.wup.iplist;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.iplist.node.IpPortNode;
import qrom.component.wup.transport.route.HostAddress;
import qrom.component.wup.transport.route.RouteChooser;
import qrom.component.wup.transport.route.TransportRoute;

/**
 * Routes a request to the WUP proxy the IP list gives, and reports that address when it failed.
 */
public class IPListRouteChooser implements RouteChooser {
    private final IIPListEngine engine = new DirectIPListEngine();
    private final RunEnvType runEnv;
    private IPPortResult result;

    public IPListRouteChooser(RunEnvType runEnv) {
        this.runEnv = runEnv;
    }

    @Override
    public TransportRoute chooseRoute() {
        // The network state is read on each call and kept in the route.
        ConnectInfo connectInfo = ConnectInfoManager.get().getConnectInfo();
        result = engine.selectIp(runEnv, EIPType.WUPPROXY, connectInfo);
        // No address for this environment means no route, and the caller moves on to its next
        // chooser.
        if (result == null) {
            return null;
        }
        IpPortNode node = result.getNodeInfo().getNode();
        return new TransportRoute(connectInfo, new HostAddress(node.getIp(), node.getPort()), runEnv, this);
    }

    @Override
    public void onRouteFailed(TransportRoute routeInfo, int fetchCount) {
        // The attempt count is passed on as the report's error code.
        engine.reportError(result, fetchCount);
    }
}

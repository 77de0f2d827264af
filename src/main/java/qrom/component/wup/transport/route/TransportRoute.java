package qrom.component.wup.transport.route;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;

/**
 * One place to send a request to, with the network it was chosen on. The chooser that gave it is
 * not kept: WupRequestManager tells that chooser itself when the route failed.
 */
public class TransportRoute {
    private final ConnectInfo connectInfo;
    private final HostAddress address;
    private final RunEnvType envType;

    public TransportRoute(ConnectInfo connectInfo, HostAddress address, RunEnvType envType, RouteChooser chooser) {
        this.connectInfo = connectInfo;
        this.address = address;
        this.envType = envType;
    }

    public HostAddress getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "TransportRoute[" + address + ", env=" + envType + ", connected=" + connectInfo.isConnected() + "]";
    }
}

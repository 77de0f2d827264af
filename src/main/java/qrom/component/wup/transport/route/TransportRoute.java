package qrom.component.wup.transport.route;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;

/**
 * One place to send a request to, with the network it was chosen on and the chooser that gave it.
 */
public class TransportRoute {
    private final ConnectInfo connectInfo;
    private final HostAddress address;
    private final RunEnvType envType;
    private final RouteChooser chooser;

    public TransportRoute(ConnectInfo connectInfo, HostAddress address, RunEnvType envType, RouteChooser chooser) {
        this.connectInfo = connectInfo;
        this.address = address;
        this.envType = envType;
        this.chooser = chooser;
    }

    public HostAddress getAddress() {
        return address;
    }

    public RouteChooser getChooser() {
        return chooser;
    }

    @Override
    public String toString() {
        return "TransportRoute[" + address + ", env=" + envType + ", connected=" + connectInfo.isConnected() + "]";
    }
}

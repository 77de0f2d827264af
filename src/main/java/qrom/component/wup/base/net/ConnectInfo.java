package qrom.component.wup.base.net;

/**
 * The network state at one moment; the BSSID is set on Wi-Fi only.
 */
public class ConnectInfo {
    private final boolean connected;
    private final String bssid;

    public ConnectInfo(boolean connected, String bssid) {
        this.connected = connected;
        this.bssid = bssid;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getBssid() {
        return bssid;
    }
}

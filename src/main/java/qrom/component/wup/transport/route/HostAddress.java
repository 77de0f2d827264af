/*
 * A host and port; toString gives "host:port", the form WupRequestManager puts into the request
 * URL.
 */
package qrom.component.wup.transport.route;

public class HostAddress {
    private final String host;
    private final int port;

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}

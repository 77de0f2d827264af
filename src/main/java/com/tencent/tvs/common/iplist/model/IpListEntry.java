/*
 * Immutable host, port and isp for one address in a service list. ResolverUtil builds these from
 * JSON and matches them against resolved addresses by host and port.
 */
package com.tencent.tvs.common.iplist.model;

public class IpListEntry {
    public final String host;
    public final String isp;
    public final int port;

    public IpListEntry(final String host, final int port, final String isp) {
        this.host = host;
        this.port = port;
        this.isp = isp;
    }

    @Override
    public String toString() {
        return "IpListEntry[" + this.host + ":" + this.port + ":" + this.isp + "]";
    }
}

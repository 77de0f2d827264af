/*
 * Groups a list of address entries under one host and port, storing the list reference as given.
 */
package com.tencent.tvs.common.iplist.model;

import java.util.List;

public class IpPortGroup {
    public final String host;
    public final List<IpListEntry> entries;
    public final int port;

    public IpPortGroup(final String host, final int port, final List<IpListEntry> entries) {
        this.host = host;
        this.port = port;
        this.entries = entries;
    }
}

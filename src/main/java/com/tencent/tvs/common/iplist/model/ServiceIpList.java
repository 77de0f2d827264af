/*
 * Final holder for one service's address entries with a host and port. ResolverUtil.parseServices
 * fills it with host null and port -1.
 */
package com.tencent.tvs.common.iplist.model;

import java.util.List;

public final class ServiceIpList {
    public final String host;
    public final int port;
    public final List<IpListEntry> entries;

    public ServiceIpList(final String host, final int port, final List<IpListEntry> entries) {
        this.host = host;
        this.port = port;
        this.entries = entries;
    }
}

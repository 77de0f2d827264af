/*
 * Contract for a resolver: start it, replace its address groups, fetch one address per service,
 * and report a failing one.
 */
package com.tencent.tvs.common.iplist.resolver;

import com.tencent.tvs.common.iplist.model.IpPortGroup;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;

import java.util.List;

public interface Resolver {

    void start();

    void updateIpList(List<IpPortGroup> ipList);

    ResolvedIpPort getResolvedIpPort(String service);

    void reportInvalid(ResolvedIpPort invalidHost);

}

/*
 * Node info built from a ResolvedIpPort: its IP and port form the node, list size is 1, index 0
 * and client IP empty, and the object is kept so ProviderIPListEngine can report it back as JSON.
 */
package qrom.component.wup.iplist;

import com.tencent.tvs.common.iplist.model.ResolvedIpPort;

import qrom.component.wup.iplist.node.IpPortNode;

public class ResolvedIPPortNodeInfo extends IPPortNodeInfo {
    private final ResolvedIpPort resolvedHostPort;

    public ResolvedIPPortNodeInfo(ResolvedIpPort resolvedHostPort) {
        super(new IpPortNode(resolvedHostPort.getIp(), resolvedHostPort.getPort()), 1, 0, "");
        this.resolvedHostPort = resolvedHostPort;
    }

    public ResolvedIpPort getResolvedHostPort() {
        return this.resolvedHostPort;
    }
}

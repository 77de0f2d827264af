/*
 * Holds a selected IpPortNode together with the size of its list, its index in that list and the
 * client IP, with no setters. The three string constants are the cursor column names
 * ProviderIPListEngine reads these values from.
 */
package qrom.component.wup.iplist;

import qrom.component.wup.iplist.node.IpPortNode;

public class IPPortNodeInfo {

    public static final String IP_LIST_SIZE = "iplist_size";
    public static final String IP_INDEX = "ip_index";
    public static final String CLIENT_IP = "iplist_clientip";
    private IpPortNode mNode;
    private int mIPListSize;
    private int mIPIndex;
    /**
     * The empty default is always overwritten by the constructor, so a null clientIP argument
     * stays null.
     */
    private String mClientIP = "";

    public IPPortNodeInfo(IpPortNode node, int ipListSize, int ipIndex, String clientIP) {
        this.mNode = node;
        this.mIPListSize = ipListSize;
        this.mIPIndex = ipIndex;
        this.mClientIP = clientIP;
    }

    public IpPortNode getNode() {
        return this.mNode;
    }

    public int getIPListSize() {
        return this.mIPListSize;
    }

    public int getIPIndex() {
        return this.mIPIndex;
    }

    public String getClientIP() {
        return this.mClientIP;
    }

    @Override
    public String toString() {
        return new StringBuilder(48).append("IPPortNodeInfo=[").append("mNode=").append(this.mNode).append(", mIPListSize=").append(this.mIPListSize).append(", mIPIndex=").append(this.mIPIndex).append(", mClientIP=").append(this.mClientIP).append("]").toString();
    }
}

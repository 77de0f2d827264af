/*
 * Holds an address an IP list engine chose, with the environment, address type, APN index and
 * BSSID it was chosen for; the result type is the only field set after construction.
 */
package qrom.component.wup.iplist;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;

/**
 * An address an IIPListEngine chose, with what it was chosen for.
 */
public class IPPortResult {
    private final IPPortNodeInfo nodeInfo;
    private final EIPType ipType;
    private final RunEnvType envType;
    private final int apnIndex;
    private final String bssid;
    private String resultType;

    public IPPortResult(IPPortNodeInfo nodeInfo, EIPType ipType, RunEnvType envType, int apnIndex, String bssid) {
        this.nodeInfo = nodeInfo;
        this.ipType = ipType;
        this.envType = envType;
        this.apnIndex = apnIndex;
        this.bssid = bssid;
    }

    /**
     * Returns this so the type can be set in the same expression that builds the result.
     */
    public IPPortResult setResultType(String resultType) {
        this.resultType = resultType;
        return this;
    }

    public IPPortNodeInfo getNodeInfo() {
        return nodeInfo;
    }

    @Override
    public String toString() {
        return "IPPortResult[" + nodeInfo + ", ipType=" + ipType + ", env=" + envType + ", apn=" + apnIndex
                + ", bssid=" + bssid + ", type=" + resultType + "]";
    }
}

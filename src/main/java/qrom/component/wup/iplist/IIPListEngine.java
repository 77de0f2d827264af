package qrom.component.wup.iplist;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;

/**
 * Chooses addresses from an IP list and takes reports of the ones that failed.
 */
public interface IIPListEngine {
    /**
     * Null when the list has no address for the environment and type.
     */
    IPPortResult selectIp(RunEnvType env, EIPType ipType, ConnectInfo connectInfo);

    void notifyEnvChanged(RunEnvType env);

    void reportError(IPPortResult ipEntry, int errorCode);

    void close();
}

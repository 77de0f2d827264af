/*
 * Serves IP selection in-process by handing each call to the shared IPListEngine instance and
 * wrapping a selected node in an IPPortResult tagged "engine_result". The APN index taken from the
 * connection info is used both to select the node and to record it in the result.
 */
package qrom.component.wup.iplist;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.base.net.ConnectInfoManager;

class DirectIPListEngine implements IIPListEngine {
    DirectIPListEngine() {
    }

    @Override
    public IPPortResult selectIp(RunEnvType env, EIPType ipType, ConnectInfo connectInfo) {
        int apnIndex = ApnIndexHelper.getApnIndex(connectInfo);
        IPPortNodeInfo node = IPListEngine.getInstance().selectIPPort(env, ipType, apnIndex);
        if (node == null) {
            return null;
        }
        return new IPPortResult(node, ipType, env, apnIndex, connectInfo.getBssid()).setResultType("engine_result");
    }

    @Override
    public void notifyEnvChanged(RunEnvType env) {
        IPListEngine.getInstance().onEnvChanged(env);
    }

    @Override
    public void reportError(IPPortResult ipEntry, int errorCode) {
        // Errors are forwarded only while the current connection reports connected, so failures
        // seen while offline are dropped.
        if (ConnectInfoManager.get().getConnectInfo().isConnected()) {
            IPListEngine.getInstance().reportError(ipEntry, errorCode);
        }
    }

    @Override
    public void close() {
    }
}

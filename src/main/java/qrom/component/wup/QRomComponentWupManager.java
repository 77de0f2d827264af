package qrom.component.wup;

import TRom.EIPType;
import TRom.RomBaseInfo;

import android.content.Context;

import com.qq.jce.wup.UniPacket;
import com.tencent.tms.customized.PublicBuildInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import qrom.component.wup.base.ContextHolder;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.core.WupRequestManager;
import qrom.component.wup.guid.GuidManager;
import qrom.component.wup.iplist.IPListEngine;
import qrom.component.wup.iplist.IPPortNodeInfo;
import qrom.component.wup.request.WupRequest;
import qrom.component.wup.thread.WorkThread;

/**
 * The base of a component's WUP manager: the device's GUID and QUA, and requests whose replies
 * come back to the subclass, on the work thread, as the whole reply packet.
 */
public abstract class QRomComponentWupManager {

    /** The ids of the requests whose replies are still awaited. */
    private final Set<Integer> mPendingRequests = new HashSet<>();

    /**
     * Must come before any request. Hands the GUID to onGuidChanged.
     */
    public void startup(Context context) {
        ContextHolder.setApplicationContext(context);
        onGuidChanged(GuidManager.getInstance().getGuidBytes());
    }

    public byte[] getGUIDBytes() {
        return GuidManager.getInstance().getGuidBytes();
    }

    public String getGUIDStr() {
        return QRomWupDataBuilder.byteToHexString(getGUIDBytes());
    }

    public String getQua() {
        return QRomQuaFactory.buildQua(ContextHolder.getApplicationContext());
    }

    /**
     * Sends the packet once. Returns the request id that the reply comes back with, or a negative
     * code when nothing was sent; a timeout of 0 or less means the default.
     */
    public int requestWupNoRetry(final int fromModel, final int operType, UniPacket packet, long timeout) {
        return requestWupNoRetry(fromModel, operType, packet, null, timeout);
    }

    public int requestWupNoRetry(int fromModel, int operType, UniPacket packet) {
        return requestWupNoRetry(fromModel, operType, packet, 0);
    }

    /**
     * Sends a request packet another party encoded (its servant and function named again beside
     * it); ERR_ENCODE when the bytes are no packet.
     */
    public int requestWupNoRetry(int fromModel, int operType, byte[] data, QRomWupReqExtraData reqExtraData,
                                 String servant, String func, long timeout) {
        UniPacket packet = new UniPacket();
        try {
            packet.decode(data);
        } catch (Throwable e) {
            return WupRequestManager.ERR_ENCODE;
        }
        return requestWupNoRetry(fromModel, operType, packet, reqExtraData, timeout);
    }

    private int requestWupNoRetry(final int fromModel, final int operType, UniPacket packet,
                                  final QRomWupReqExtraData reqExtraData, long timeout) {
        WupRequest request = new WupRequest(packet, WupRequest.RequestType.NORMAL_REQUEST);
        request.setEnvType(RunEnv.get().getEnvType());
        request.getOptions().setTimeoutMs(timeout);
        request.getOptions().setWorkRunner(WorkThread.getInstance());
        final String servant = packet.getServantName();
        // The lock keeps a reply from being looked up before its request is entered.
        synchronized (mPendingRequests) {
            int id = (int) WupRequestManager.getInstance().sendRequest(request, (requestId, sentRequest, response) -> {
                synchronized (mPendingRequests) {
                    if (!mPendingRequests.remove((int) requestId)) {
                        return;
                    }
                }
                if (response.getErrorCode() != 0) {
                    onReceiveError(fromModel, (int) requestId, operType, reqExtraData, null, servant,
                            response.getErrorCode(), response.getErrorMessage());
                } else {
                    onReceiveAllData(fromModel, (int) requestId, operType, reqExtraData, null, servant, response.getContent());
                }
            });
            if (id > 0) {
                mPendingRequests.add(id);
            }
            return id;
        }
    }

    /**
     * The reply of this request, if still awaited, is dropped.
     */
    public void cancelTask(int requestId) {
        synchronized (mPendingRequests) {
            mPendingRequests.remove(requestId);
        }
    }

    /**
     * True when requests go to the test servers, not IDC.
     */
    public boolean isWupReqSendTest() {
        return RunEnv.get().getEnvType() != RunEnvType.IDC;
    }

    /**
     * The WUP proxy ("ip:port") the IP list gives now; empty when it gives none.
     */
    public List<String> getCurApnProxyList() {
        List<String> list = new ArrayList<>();
        IPPortNodeInfo node = IPListEngine.getInstance().selectIPPort(RunEnv.get().getEnvType(), EIPType.WUPPROXY, 0);
        if (node != null) {
            list.add(node.getNode().getIp() + ":" + node.getNode().getPort());
        }
        return list;
    }

    /**
     * Socket proxies: this stack keeps none (the push SDK has its own list).
     */
    public List<String> getCurSocketProxyList() {
        return new ArrayList<>();
    }

    public String getOriginalChannel() {
        return QRomQuaFactory.getOriginalChannel(ContextHolder.getApplicationContext());
    }

    public String getAppSnPublishType() {
        return PublicBuildInfo.getAppSnPublishType(ContextHolder.getApplicationContext());
    }

    public String getAppVersionNo() {
        return PublicBuildInfo.getAppVn(ContextHolder.getApplicationContext());
    }

    /**
     * The device's GUID, QUA, ROM id and package, completed by updataBaseInfo.
     */
    public RomBaseInfo getRomBaseInfo() {
        RomBaseInfo info = new RomBaseInfo();
        info.vGUID = getGUIDBytes();
        info.sQUA = getQua();
        info.iRomId = (int) getQRomId();
        info.sPackName = ContextHolder.getApplicationContext().getPackageName();
        updataBaseInfo(info);
        return info;
    }

    /**
     * Nothing is held beyond the pending replies.
     */
    public void release() {
        synchronized (mPendingRequests) {
            mPendingRequests.clear();
        }
    }

    /**
     * rspPacketBytes is the whole reply packet, to decode with UniPacket.
     */
    public abstract void onReceiveAllData(int fromModel, int reqId, int operType, QRomWupReqExtraData reqExtraData,
                                          QRomWupRspExtraData rspExtraData, String servantName, byte[] rspPacketBytes);

    /**
     * errCode is one of WupRequestManager's codes.
     */
    public abstract void onReceiveError(int fromModel, int reqId, int operType, QRomWupReqExtraData reqExtraData,
                                        QRomWupRspExtraData rspExtraData, String servantName, int errCode, String errMsg);

    public abstract void onGuidChanged(byte[] guid);

    /**
     * The ROM id a ROM login hands out; this client does no ROM login, so there is none: 0.
     */
    public long getQRomId() {
        return 0;
    }

    /**
     * Logs in again. The GUID is made on the device, so this hands it to onGuidChanged once more;
     * returns 1, done.
     */
    public int doLogin() {
        onGuidChanged(getGUIDBytes());
        return 1;
    }

    /**
     * The GUID is made on the device: hands it to onGuidChanged once more; returns 1, done.
     */
    public int requestGuid() {
        return doLogin();
    }

    /**
     * Sets the IP list up again for the current environment; returns 1, started.
     */
    public int requestIpList() {
        IPListEngine.getInstance().onEnvChanged(RunEnv.get().getEnvType());
        return 1;
    }

    /**
     * Hook for a subclass to complete the device's RomBaseInfo (e.g. its QIMEI).
     */
    public void updataBaseInfo(RomBaseInfo baseInfo) {
    }

    /**
     * Hook told that the WUP data of the given type changed.
     */
    public void sendWupDataChangeMsg(int type) {
    }
}

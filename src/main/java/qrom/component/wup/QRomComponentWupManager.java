package qrom.component.wup;

import TRom.RomBaseInfo;

import android.content.Context;

import com.qq.jce.wup.UniPacket;

import qrom.component.wup.base.ContextHolder;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.core.WupRequestManager;
import qrom.component.wup.guid.GuidManager;
import qrom.component.wup.request.WupRequest;
import qrom.component.wup.thread.WorkThread;

/**
 * The base of a component's WUP manager: the device's GUID and QUA, and requests whose replies
 * come back to the subclass, on the work thread, as the whole reply packet.
 */
public abstract class QRomComponentWupManager {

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
        WupRequest request = new WupRequest(packet, WupRequest.RequestType.NORMAL_REQUEST);
        request.setEnvType(RunEnv.get().getEnvType());
        request.getOptions().setTimeoutMs(timeout);
        request.getOptions().setWorkRunner(WorkThread.getInstance());
        final String servant = packet.getServantName();
        return (int) WupRequestManager.getInstance().sendRequest(request, (requestId, sentRequest, response) -> {
            if (response.getErrorCode() != 0) {
                onReceiveError(fromModel, (int) requestId, operType, null, null, servant,
                        response.getErrorCode(), response.getErrorMessage());
            } else {
                onReceiveAllData(fromModel, (int) requestId, operType, null, null, servant, response.getContent());
            }
        });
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

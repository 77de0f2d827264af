/*
 * Sends one servant function call through WupRequestManager and turns the reply into calls back to
 * the subclass. start builds a packet with servant, function and UTF-8 encoding, switching to
 * version 3 when the option asks, and fillReqUniPacket adds the body. The reply callback decodes
 * with the same version choice, hands the packet to fillFieldsByUniPacket, and ends in onFinished,
 * or in onError on a nonzero error code or a failed read. requestId is written by both start and
 * the callback.
 */
package qrom.component.wup.apiv2;

import com.qq.jce.wup.UniPacket;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.core.WupRequestManager;
import qrom.component.wup.request.WupRequest;

/**
 * One servant function called asynchronously: a subclass fills the request packet, reads the reply
 * packet, and hears of the end in onFinished or onError on the option's runner.
 */
public abstract class AsyncWupMethod {
    private static final String TAG = "AsyncWupMethod";

    /** The reply packet could not be decoded or read. */
    public static final int ERR_DECODE = -10;

    protected final AsyncWupOption mWupOption;
    private final String servantName;
    private final String funcName;
    /**
     * -1 until either start stores the returned id or the reply callback stores its own id.
     */
    private volatile long requestId = -1;

    public AsyncWupMethod(String servantName, String funcName, AsyncWupOption option) {
        this.servantName = servantName;
        this.funcName = funcName;
        this.mWupOption = option;
    }

    public long getRequestId() {
        return requestId;
    }

    public void start() throws WupException {
        UniPacket packet = new UniPacket();
        packet.setServantName(servantName);
        packet.setFuncName(funcName);
        packet.setEncodeName("UTF-8");
        if (mWupOption.isUseUniPacketV3()) {
            packet.useVersion3();
        }
        fillReqUniPacket(packet);

        WupRequest request = new WupRequest(packet, WupRequest.RequestType.NORMAL_REQUEST);
        request.setEnvType(RunEnv.get().getEnvType());
        request.getOptions().setWorkRunner(mWupOption.getWorkRunner());
        request.getOptions().setTimeoutMs(mWupOption.getTimeoutMs());
        long id = WupRequestManager.getInstance().sendRequest(request, (sentId, sentRequest, response) -> {
            requestId = sentId;
            if (response.getErrorCode() != 0) {
                onError(response.getErrorCode(), response.getErrorMessage());
                return;
            }
            // Any throw from decoding or from fillFieldsByUniPacket becomes onError with
            // ERR_DECODE, so onFinished runs only after a full read.
            try {
                UniPacket reply = new UniPacket();
                reply.setEncodeName("UTF-8");
                if (mWupOption.isUseUniPacketV3()) {
                    reply.useVersion3();
                }
                reply.decode(response.getContent());
                fillFieldsByUniPacket(reply);
            } catch (Throwable e) {
                QRomLog.e(TAG, servantName + "." + funcName + ": bad reply", e);
                onError(ERR_DECODE, "bad reply: " + e);
                return;
            }
            onFinished();
        });
        // A negative id is the manager's error code, passed on as the exception's code.
        if (id < 0) {
            throw new WupException((int) id, "request not sent: " + servantName + "." + funcName);
        }
        requestId = id;
    }

    protected abstract void fillReqUniPacket(UniPacket uniPacket);

    protected abstract void fillFieldsByUniPacket(UniPacket uniPacket);

    protected abstract void onFinished();

    protected abstract void onError(int errorCode, String errorMsg);
}

// Stand-in for the notify SDK's WUP manager: sends a task's struct, under "req", to the task's
// servant.function through the project's WUP stack, once. The reply belongs to the SDK, which is
// not here: it is logged.
package com.tencent.notifysdk.wup.manager;

import android.content.Context;

import com.qq.jce.wup.UniPacket;
import com.tencent.tms.remote.wup.model.QubeWupTaskData;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

public class NotifyWupManager extends QRomComponentWupManager {
    private static final String TAG = "NotifyWupManager";

    public NotifyWupManager(Context context) {
        startup(context);
    }

    /**
     * The request id, or a negative code when nothing was sent.
     */
    public int a(QubeWupTaskData task) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage(task.mReqServiceName, task.mReqFuncName, "req", task.jData);
        return requestWupNoRetry(task.mFromModelType, task.mOperType, packet, task.mTimeout);
    }

    @Override
    public void onReceiveAllData(int fromModel, int reqId, int operType, QRomWupReqExtraData reqExtraData,
                                 QRomWupRspExtraData rspExtraData, String servantName, byte[] rspPacketBytes) {
        QRomLog.i(TAG, "reply " + reqId + " from " + servantName + ": " + rspPacketBytes.length + " bytes");
    }

    @Override
    public void onReceiveError(int fromModel, int reqId, int operType, QRomWupReqExtraData reqExtraData,
                               QRomWupRspExtraData rspExtraData, String servantName, int errCode, String errMsg) {
        QRomLog.w(TAG, "request " + reqId + " to " + servantName + " failed: " + errCode + " " + errMsg);
    }

    @Override
    public void onGuidChanged(byte[] guid) {
    }
}

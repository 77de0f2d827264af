/*
 * Receives TCM push messages and decodes each payload as a CmdMsg. For the
 * "dravebex_ai_json_response_ntf" command it decodes the parameter as a DelayedAIMessage. It then
 * routes the message's JSON data to one handler chosen by the scene and action pair. Other
 * commands and unmatched pairs are only logged. Any exception during decoding or dispatch is
 * caught and printed, so it does not leave onMessage.
 */
package smart.speaker.service;

import TRom.CmdMsg;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.child.ChildLockManager;
import com.tencent.dingdang.speakermgr.child.ChildProtectManager;
import com.tencent.dingdang.speakermgr.devicectrl.MediaStatusObserver;
import com.tencent.dingdang.speakermgr.devicemessage.DeviceMessageHandler;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.flutter.permission.PermissionObserver;

import qrom.component.log.QRomLog;
import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.wup.QRomWupDataBuilder;

import dravebex.DelayedAIMessage;

public class TcmMessageReceiver extends TCMMsgReceiverBase {

    @Override
    public void onMessage(Context context, int msgId, int msgType, byte[] msg, boolean isDebugVer) {
        TvsLog.debug("TcmMessageReceiver",
                "onMessage, msgId : " + msgId + ", msgType : " + msgType + ", msg : " + new String(msg));
        try {
            CmdMsg cmdMsg = new CmdMsg();
            // Fills cmdMsg in place from the raw bytes; a malformed payload throws into the catch
            // below.
            QRomWupDataBuilder.parseBytesToJceStructInUTF_8(msg, cmdMsg);
            String cmd = cmdMsg.getSCmd();
            byte[] param = cmdMsg.getVCmdParam();
            QRomLog.d("TcmMessageReceiver", "onMessage cmd = " + cmd + "param= " + bytesToHex(param));

            if (TextUtils.equals(cmd, "dravebex_ai_json_response_ntf")) {
                // A command without parameter bytes is dropped silently.
                if (param == null)
                    return;
                DelayedAIMessage aiMessage = new DelayedAIMessage();
                QRomWupDataBuilder.parseBytesToJceStructInUTF_8(param, aiMessage);
                StringBuilder sb = new StringBuilder();
                // Builds a text form of the decoded message for the debug log, starting at indent
                // level 0.
                aiMessage.display(sb, 0);
                QRomLog.d("TcmMessageReceiver", "onMessage: "+sb.toString());

                // Scene and action must both match. The pairs are tested in order and the first
                // match wins, each handler receiving only the jsonData string.
                if (TextUtils.equals(aiMessage.scene, "device_lock") &&
                        TextUtils.equals(aiMessage.action, "push_cmd")) {//锁屏相关消息
                    ChildLockManager.getInstance().onReceivePush(aiMessage.jsonData);
                } else if (TextUtils.equals(aiMessage.scene, "TVSOCMS_domain") &&
                        TextUtils.equals(aiMessage.action, "TVSOCMS_intent")) { //儿童模式消息
                    ChildProtectManager.getInstance().onPushReceived(aiMessage.jsonData);
                } else if (TextUtils.equals(aiMessage.scene, "acctmap_domain") &&
                        TextUtils.equals(aiMessage.action, "acctmap_intent")) {
                    DeviceMessageHandler.getInstance().handleMessage(aiMessage.jsonData);
                } else if (TextUtils.equals(aiMessage.scene, "multi_terminal_sync") &&
                        TextUtils.equals(aiMessage.action, "multi_terminal_sync")) {//多屏互动状态变更消息
                    MediaStatusObserver.getInstance().onReceivePush(aiMessage.jsonData);
                } else if (TextUtils.equals(aiMessage.scene, "device_domain") &&
                        TextUtils.equals(aiMessage.action, "relation_permission_changed")) { //家庭成员关系，权限变化消息
                    // Unlike the other targets, which are singletons, a new PermissionObserver is
                    // created for every message.
                    new PermissionObserver().onReceivePush(aiMessage.jsonData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces lowercase hex, two characters per byte, e.g. {0x0A, 0xFF} gives "0aff"; null or
     * empty input returns null, which the log prints as "null".
     */
    private String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0)
            return null;

        StringBuilder strBuilder = new StringBuilder(2 * bytes.length);

        for (byte byt : bytes) {
            // Masking turns negative bytes into 0 to 255, e.g. byte -1 becomes 255. Values below
            // 16 get a leading zero so every byte takes two characters.
            int val = byt & 0xff;

            if (val < 0x10) {
                strBuilder.append('0');
            }

            strBuilder.append(Long.toString(val, 16));
        }

        return strBuilder.toString();
    }
}

/*
 * Runs token register and unregister requests for apps over short connections and reports each
 * outcome to the requesting app as a broadcast. register and unregister keep one in-flight task
 * per (appId, reqId) pair in two nested tables, so a repeated pair is ignored until the first
 * request finishes. Each task is a ShortConnBase that builds its packet and walks the server list.
 * Whatever the outcome, the task first removes itself from its table, then sends a bundle carrying
 * reqMethod, ReqId and either tokenId or errCode.
 */
package qrom.component.push.core;

import TRom.RegisteTokenRsp;

import android.os.Bundle;
import android.os.Messenger;

import com.qq.jce.wup.UniPacket;

import java.util.Hashtable;
import java.util.Map;

import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.PushLog;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.net.ShortConnProxy.ShortConnApi;
import qrom.component.push.wup.JceDataHelper;
import qrom.component.push.wup.WupFactory;

public class RegisterManager {
    private static final String TAG = "o";
    private ShortConnApi connection = null;
    /**
     * Maps appId to (reqId to task). Both levels are Hashtables, but the check-then-put sequences
     * are guarded by locking this outer map.
     */
    private Map<String, Map<Integer, RegisterTask>> registerTasks = new Hashtable<>();
    private Map<String, Map<Integer, UnRegisterTask>> unregisterTasks = new Hashtable<>();

    /**
     * Every task created here shares this one connection.
     */
    public RegisterManager(ShortConnApi connection2) {
        this.connection = connection2;
    }

    public final void register(int reqId, String appId, String sourceKey, Messenger messenger) {
        Map<Integer, RegisterTask> tasks;
        // The lock covers lookup, creation and insertion, so two threads registering the same pair
        // cannot both start a task.
        synchronized (this.registerTasks) {
            Map<Integer, RegisterTask> registerTask = this.registerTasks.get(appId);
            if (registerTask == null) {
                tasks = new Hashtable<>();
                this.registerTasks.put(appId, tasks);
            } else {
                tasks = registerTask;
            }
            if (tasks != null && !tasks.containsKey(reqId)) {
                PushLog.logInfo("RegisterImpl app " + appId + " 开始注册, guid=" + UserInfo.getInstance().getGuid() + " reqid=" + reqId);
                RegisterTask task = new RegisterTask(reqId, this.connection, appId, sourceKey, messenger);
                // The task is stored before prepareIpList starts it, because a failure reported on
                // this same thread calls onFinish, which must find the entry. Java monitors are
                // reentrant, so that onFinish can take this lock again.
                tasks.put(reqId, task);
                task.prepareIpList();
            }
        }
    }

    /**
     * Mirrors register with its own table and lock, so a register and an unregister for the same
     * appId and reqId can run side by side.
     */
    public final void unregister(int reqId, String appId, String sourceKey, Messenger messenger) {
        Map<Integer, UnRegisterTask> tasks;
        synchronized (this.unregisterTasks) {
            Map<Integer, UnRegisterTask> unRegisterTasks = this.unregisterTasks.get(appId);
            if (unRegisterTasks == null) {
                tasks = new Hashtable<>();
                this.unregisterTasks.put(appId, tasks);
            } else {
                tasks = unRegisterTasks;
            }
            if (tasks != null && !tasks.containsKey(reqId)) {
                PushLog.logInfo("UnRegisterImpl app " + appId + " 开始反注册, guid=" + UserInfo.getInstance().getGuid() + " reqid=" + reqId);
                UnRegisterTask task = new UnRegisterTask(reqId, this.connection, appId, sourceKey, messenger);
                tasks.put(reqId, task);
                task.prepareIpList();
            }
        }
    }

    /**
     * One registration attempt for an app. The inherited state machine ends it through
     * onResponse2, onNetworkDown or onAllIpsFailed, and each of these starts with onFinish.
     */
    public final class RegisterTask extends ShortConnBase {
        private String appId = null;
        private Messenger messenger = null;
        private String sourceKey = null;
        private int reqId = 0;

        public RegisterTask(int reqId2, ShortConnApi connection, String appId2, String sourceKey2, Messenger messenger2) {
            super(connection);
            reqId = reqId2;
            appId = appId2;
            messenger = messenger2;
            sourceKey = sourceKey2;
            DebugOutput.outputDebug("do RegisterImpl...");
            LogUtil.LogD(RegisterManager.TAG, "do RegisterImpl...");
        }

        /**
         * ShortConnBase calls this for every send attempt, so a fresh packet is built for each
         * server tried.
         */
        protected final UniPacket buildRequest() {
            return WupFactory.buildRegisterPacket(appId, sourceKey);
        }

        protected final void onResponse2(byte[] body, int len) {
            String token;
            // Removing the task before parsing frees the (appId, reqId) slot whatever the parse
            // yields, so a retry with the same reqId is accepted.
            onFinish();
            if (body != null) {
                UniPacket rsp = JceDataHelper.createRespPacket(body);
                int r = JceDataHelper.getRetCode(rsp);
                RegisteTokenRsp tokenRsp = WupFactory.parseRegisterRsp(rsp);
                // A return code of -1 is checked before the parsed token and reported as 105, even
                // when a token object was decoded.
                if (r == -1) {
                    PushLog.logError("RegisterImpl app " + appId + " 注册失败, due to guid=0 reqid=" + reqId);
                    notifyFailure(105);
                } else if (tokenRsp != null) {
                    PushLog.logInfo("RegisterImpl app " + appId + " 注册成功, token=" + tokenRsp.sToken + " reqid=" + reqId);
                    token = tokenRsp.getSToken();
                    DebugOutput.outputDebugGreen("do RegisterImpl sucess...appid=" + appId);
                    LogUtil.LogD(RegisterManager.TAG, "do RegisterImpl sucess...appid=" + appId);
                    Bundle bundle = new Bundle();
                    bundle.putString("reqMethod", "register");
                    bundle.putString("tokenId", token);
                    bundle.putInt("ReqId", reqId);
                    // The success bundle carries the token under tokenId and has no errCode;
                    // failure bundles carry errCode and no tokenId.
                    TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.resp", appId, "Key_Bundle", bundle);
                } else {
                    // Any other error code leaves no token; the waiting app gets a failure, not silence.
                    notifyFailure(104);
                }
            }
        }

        /**
         * Error codes sent to the app: 103 when the network check fails, 104 when every server
         * fails or the reply yields no token, and 105 for return code -1.
         */
        protected final void onNetworkDown() {
            PushLog.logError("RegisterImpl app " + appId + " 注册失败, due to network is not ok");
            onFinish();
            notifyFailure(103);
        }

        protected final void onAllIpsFailed() {
            PushLog.logError("RegisterImpl app " + appId + " 注册失败, due to all ip is not ok");
            onFinish();
            notifyFailure(104);
        }

        private void notifyFailure(int retCode) {
            DebugOutput.outputDebugGreen("do RegisterImpl failed...appid=" + appId);
            LogUtil.LogD(RegisterManager.TAG, "do RegisterImpl failed...appid=" + appId);
            Bundle bundle = new Bundle();
            bundle.putString("reqMethod", "register");
            bundle.putInt("errCode", retCode);
            bundle.putInt("ReqId", reqId);
            TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.resp", appId, "Key_Bundle", bundle);
        }

        /**
         * Removes this task and drops the appId entry once its last request is gone, so the outer
         * table keeps no empty maps.
         */
        private void onFinish() {
            synchronized (registerTasks) {
                Map<Integer, RegisterTask> registerTask = (Map) registerTasks.get(appId);
                if (registerTask != null) {
                    if (registerTask.containsKey(this.reqId)) {
                        registerTask.remove(Integer.valueOf(this.reqId));
                    }
                    if (registerTask.size() == 0) {
                        registerTasks.remove(appId);
                    }
                }
            }
        }
    }

    /**
     * Same flow as RegisterTask but with unregister packets; success only needs a reply that
     * parses, and no return code is checked.
     */
    public final class UnRegisterTask extends ShortConnBase {
        private String appId = null;
        private Messenger messenger = null;
        private String sourceKey = null;
        private int reqId = 0;

        public UnRegisterTask(int reqId2, ShortConnApi connection, String appId2, String sourceKey2, Messenger messenger2) {
            super(connection);
            reqId = reqId2;
            appId = appId2;
            messenger = messenger2;
            sourceKey = sourceKey2;
            DebugOutput.outputDebug("do UnRegisterImpl...");
            LogUtil.LogD(RegisterManager.TAG, "do UnRegisterImpl...");
        }

        protected final UniPacket buildRequest() {
            return WupFactory.buildUnregisterPacket(appId, sourceKey);
        }

        protected final void onResponse2(byte[] body, int len) {
            onFinish();
            // A null body and a reply that parseUnregisterRsp cannot read both count as failure
            // 104.
            if (body != null && WupFactory.parseUnregisterRsp(body) != null) {
                DebugOutput.outputDebug("UnRegisterImpl send result back!");
                LogUtil.LogD(RegisterManager.TAG, "UnRegisterImpl send result back!");
                DebugOutput.outputDebug("do UnRegisterImpl success...");
                LogUtil.LogD(RegisterManager.TAG, "do UnRegisterImpl success...");
                PushLog.logInfo("UnRegisterImpl app " + appId + " 反注册成功 reqid=" + reqId);
                Bundle bundle = new Bundle();
                bundle.putString("reqMethod", "unRegister");
                bundle.putInt("ReqId", reqId);
                TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.resp", appId, "Key_Bundle", bundle);
            } else {
                notifyFailure(104);
            }
        }

        protected final void onNetworkDown() {
            onFinish();
            notifyFailure(103);
        }

        protected final void onAllIpsFailed() {
            onFinish();
            notifyFailure(104);
        }

        private void notifyFailure(int retCode) {
            DebugOutput.outputDebug("do UnRegisterImpl failed...");
            LogUtil.LogD(RegisterManager.TAG, "do UnRegisterImpl failed...");
            PushLog.logInfo("UnRegisterImpl app " + appId + " 反注册失败 reqid=" + reqId);
            Bundle bundle = new Bundle();
            bundle.putString("reqMethod", "unRegister");
            bundle.putInt("errCode", retCode);
            bundle.putInt("ReqId", reqId);
            TCMBroadcastProtocol.sendTcmBroadcast("qrom.compoent.tcm.action.resp", appId, "Key_Bundle", bundle);
        }

        /**
         * Same cleanup as RegisterTask.onFinish, done against the unregister table.
         */
        private void onFinish() {
            synchronized (unregisterTasks) {
                Map<Integer, UnRegisterTask> unRegisterTask = (Map) unregisterTasks.get(appId);
                if (unRegisterTask != null) {
                    if (unRegisterTask.containsKey(this.reqId)) {
                        unRegisterTask.remove(Integer.valueOf(this.reqId));
                    }
                    if (unRegisterTask.size() == 0) {
                        unregisterTasks.remove(appId);
                    }
                }
            }
        }
    }
}

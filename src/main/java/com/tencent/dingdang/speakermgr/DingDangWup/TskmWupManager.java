/*
 * Sends video-call requests (signature generation and friend-info lookup) to a remote service and
 * hands the JSON reply to registered listeners. Each public request builds a JSON payload with an
 * "operType" plus its own fields, wraps it with account and device info, and sends it
 * asynchronously together with a callback that remembers a numeric operate id. When the reply
 * arrives, the callback pulls out the response blob, and notifyObservers uses the id to choose
 * onSigGen or onFriendInfo. One lazily created instance shares a single stub and one option object
 * across all calls. A listener must be registered, through the inherited Observable methods,
 * before the reply arrives, or that reply is dropped.
 */
package com.tencent.dingdang.speakermgr.DingDangWup;

import SmartService.TskmRequest;
import SmartService.TskmResponse;

import android.database.Observable;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupOption;

import smart.speaker.service.WupDataFactory;

/**
 * Smart speaker handle video call event.
 */
public class TskmWupManager extends Observable<TskmWupManager.TskmListener> {
    private static final String TAG = "TskmWupManager";

    /**
     * One stub, bound to "AppLogicServer", carries every request this manager sends.
     */
    private TskmStubAndroid tskmStub = new TskmStubAndroid("AppLogicServer");
    /**
     * Built once in the constructor and reused for every send, so all requests go out as normal,
     * not special, requests.
     */
    private AsyncWupOption wupOption;

    private TskmWupManager() {
        wupOption = new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST, null);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that happen exactly once.
     */
    private static class InstanceHolder {
        private static TskmWupManager INSTANCE = new TskmWupManager();
    }

    public static TskmWupManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Sends a payload such as
     * {"operType":"GET_FRIEND_INFO_ACCOUNT","strUniqueId":"x","deviceType":"app"} under operate id
     * 2, so the reply reaches onFriendInfo.
     */
    public void requestFriendInfo(String uniqueId) {
        JSONObject jsonObject = buildOperObject("GET_FRIEND_INFO_ACCOUNT");
        try {
            jsonObject.put("strUniqueId", uniqueId);
            jsonObject.put("deviceType", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reqTskm2("video_call", "GET_FRIEND_INFO_ACCOUNT", jsonObject.toString(), 2);
    }

    /**
     * Uses operate id 1, so the reply is routed to onSigGen; "sdkType" is fixed to "trtc".
     */
    public void requestSigGen(String uniqueId) {
        JSONObject jsonObject = buildOperObject("SIG_GEN");
        try {
            jsonObject.put("strUniqueId", uniqueId);
            jsonObject.put("sdkType", "trtc");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reqTskm2("video_call", "SIG_GEN", jsonObject.toString(), 1);
    }

    /**
     * Returns as soon as the request is queued, and the result arrives later through TskmCallback.
     * A WupException is only printed, so on a send failure no listener is told anything.
     */
    public void reqTskm2(String domain, String strIntent,
                           String strJsonBlobInfo, int operateId) {
        TvsLog.debug(TAG, "reqTskm() called with: domain = [" + domain + "], strJsonBlobInfo = [" + strJsonBlobInfo + "]");

        TskmRequest request = buildRequest(domain, strIntent, strJsonBlobInfo);
        try {
            // The send happens inside this log argument; deleting the log line would also delete
            // the request.
            TvsLog.debug(TAG, "reqTskm() requestId: "
                    + tskmStub.sendRequest(request, new TskmCallback(operateId), wupOption).getRequestId());
        } catch (WupException e) {
            e.printStackTrace();
        }
    }

    private static TskmRequest buildRequest(String domain, String intent, String jsonBlobInfo) {
        TskmRequest request = new TskmRequest();
        request.sAccountBaseInfo = WupDataFactory.buildAccountInfo();
        request.sDeviceBaseInfo = WupDataFactory.buildDeviceInfo();
        request.strDomain = domain;
        request.strIntent = intent;
        request.strJsonBlobInfo = jsonBlobInfo;
        return request;
    }

    /**
     * If the put fails, the exception is only printed and the object comes back without
     * "operType".
     */
    private static JSONObject buildOperObject(String operType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operType", operType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }

    // operateId 1: signature generation, 2: friend info
    private void notifyObservers(int operateId, String jsonBlobInfo) {
        if (!hasObservers()) {
            return;
        }

        int len = mObservers.size();
        for (int i = 0; i < len; i++) {
            if (1 == operateId) {
                mObservers.get(i).onSigGen(jsonBlobInfo);
            } else if (2 == operateId) {
                mObservers.get(i).onFriendInfo(jsonBlobInfo);
            }
        }
    }

    /**
     * Each request gets its own callback holding its operate id, so replies to requests that
     * overlap still go to the right listener method.
     */
    private class TskmCallback implements TskmStubAndroid.TskmCallback {
        private int operateId;

        private TskmCallback(int operateId) {
            this.operateId = operateId;
        }

        @Override
        public void onResult(TskmStubAndroid.TskmResult result) {
            TvsLog.debug(TAG, "onTskmCallback() ret: " + result.getRet()
                    + ", requestId: " + result.getRequestId()
                    + ", errorCode: " + result.getErrorCode()
                    + ", errorMsg: " + result.getErrorMsg());

            handleResponse(result.getStRsp());
        }

        private void handleResponse(TskmResponse response) {
            // Listeners are still notified, with null, so a caller waiting on a reply learns that
            // it came back empty.
            if (response == null) {
                notifyObservers(operateId, null);
                return;
            }
            int retCode = response.retCode;
            String errMsg = response.errMsg;
            String jsonBlobInfo = response.strJsonBlobInfo;
            TvsLog.info(TAG, "handleTskmResponse() retCode: " + retCode
                    + ", errMsg: " + errMsg + ", jsonBlobInfo: " + jsonBlobInfo + ", mOperateId: " + operateId);
            // retCode and errMsg are only logged; a failing retCode still delivers whatever blob
            // came back, so listeners must judge the blob themselves.
            notifyObservers(operateId, jsonBlobInfo);
        }
    }

    public interface TskmListener {
        void onSigGen(String jsonBlobInfo);

        void onFriendInfo(String jsonBlobInfo);
    }
}

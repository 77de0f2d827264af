/*
 * Sends AppLogic requests to the "AppLogicServer" service through one shared requester and turns
 * each asynchronous result into a simpler callback. sendAppLogicRequest builds a TskmRequest from
 * WupDataFactory account and device info plus the caller's domain, intent and JSON. It hands that
 * request to a TskmStubAndroid along with one async option that every request reuses. When the
 * stub reports back, TskmCallbackAdapter picks either the transport error code and message (when
 * no response object arrived) or the server's retCode, errMsg and JSON. It passes these, with the
 * caller's tag, to AppLogicCallback.
 */
package com.tencent.dingdang.speakermgr.DingDangWup;

import SmartService.TskmRequest;
import SmartService.TskmResponse;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupHandle;
import qrom.component.wup.apiv2.WupOption;

import smart.speaker.service.WupDataFactory;

public class AppLogicRequester {
    private static final String TAG = "a";

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this nested class, and
     * class initialization runs that creation once.
     */
    private static class InstanceHolder {
        private static AppLogicRequester INSTANCE = new AppLogicRequester();
    }

    public static AppLogicRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The stub and the async option are created once in the constructor and reused for every
     * request.
     */
    private TskmStubAndroid tskmStub;
    private AsyncWupOption asyncOption;

    private AppLogicRequester() {
        tskmStub = new TskmStubAndroid("AppLogicServer");
        asyncOption = new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST, null);
    }

    /**
     * 单条AppLogic协议请求
     * @param domain 域名
     * @param intent 请求意图
     * @param jsonBlobInfo  请求参数的JSON字符串
     * @param tag 标记当次请求，请求结果返回时原样回传给Listener
     * @param appLogicCallback 请求回调的实例
     * @return 请求ID，失败返回-1
     */
    public long sendAppLogicRequest(String domain,
                                      String intent,
                                      String jsonBlobInfo,
                                      String tag,
                                      AppLogicCallback appLogicCallback) {
        // The request is built outside the try block, so only a WupException from sending becomes
        // -1; a runtime exception while building reaches the caller.
        TskmRequest inStReq = buildRequest(domain, intent, jsonBlobInfo);
        try {
            TvsLog.debug(TAG, "reqAppLogic, domain : " + domain + ", intent : " + intent + ", json : " + jsonBlobInfo);
            // A new adapter per request binds this call's tag and callback, so results of
            // overlapping requests keep their own tags.
            TskmCallbackAdapter adapter = new TskmCallbackAdapter(tag, appLogicCallback);
            WupHandle handle = tskmStub.sendRequest(inStReq, adapter, asyncOption);
            return handle.getRequestId();
        } catch (WupException e) {
            e.printStackTrace();
            TvsLog.debug(TAG, "WupException, code : " + e.getErrorCode() + ", msg : " + e.getErrorMsg());
        }
        return -1;
    }

    private static TskmRequest buildRequest(String strDomain,
                                            String strIntent,
                                            String strJsonBlobInfo) {
        TskmRequest inStReq = new TskmRequest();
        inStReq.sAccountBaseInfo = WupDataFactory.buildAccountInfo();
        inStReq.sDeviceBaseInfo = WupDataFactory.buildDeviceInfo();
        inStReq.strDomain = strDomain;
        inStReq.strIntent = strIntent;
        inStReq.strJsonBlobInfo = strJsonBlobInfo;
        return inStReq;
    }

    public interface AppLogicCallback {
        /**
         * 后台结果回调
         * @param requestId 请求ID
         * @param retCode 请求结果返回码
         * @param errMsg 错误码解释信息
         * @param tag 请求标志，会原样回调
         * @param jsonBlobInfo 返回的结果字段
         */
        void onResponse(long requestId, int retCode, String errMsg, String tag, String jsonBlobInfo);
    }

    /**
     * Converts a TskmResult into AppLogicCallback.onResponse; if the callback is null, results are
     * only logged.
     */
    static class TskmCallbackAdapter implements TskmStubAndroid.TskmCallback{
        private AppLogicCallback callback;
        private String tag;

        public TskmCallbackAdapter(String tag, AppLogicCallback callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void onResult(TskmStubAndroid.TskmResult tskmResult) {
            int ret = tskmResult.getRet();
            long requestId = tskmResult.getRequestId();
            int errorCode = tskmResult.getErrorCode();
            String errorMsg = tskmResult.getErrorMsg();
            TvsLog.debug(TAG, "onTskmCallback() ret: " + ret + ", requestId: " + requestId + ", errorCode: " + errorCode
                    + ", errorMsg: " + errorMsg + ", tag : " + tag);

            TskmResponse tskmResponse = tskmResult.getStRsp();
            // The stub's error path builds a TskmResult with no response, so here the transport
            // errorCode and errorMsg stand in for retCode and errMsg, and the JSON is null.
            if(tskmResponse == null){
                if(callback != null){
                    callback.onResponse(requestId, errorCode, errorMsg, tag, null);
                }
                return;
            }
            // With a response present, the server's own retCode is reported, not
            // tskmResult.getRet() or the transport error code.
            int retCode = tskmResponse.retCode;
            String errMsg = tskmResponse.errMsg;
            String jsonBlobInfo = tskmResponse.strJsonBlobInfo;

            TvsLog.info(TAG, "handleTskmResponse() retCode: " + retCode + ", errMsg: " + errMsg + ", jsonBlobInfo: "
                    + jsonBlobInfo + ", tag: " + tag);
            if(callback != null){
                callback.onResponse(requestId, retCode, errMsg, tag, jsonBlobInfo);
            }
        }
    }
}

/*
 * Wraps an asynchronous WUP call to the "tskmUniAccess" function of a named servant and delivers
 * the outcome to a TskmCallback. sendRequest checks its arguments, creates an AsyncTskmMethod
 * holding the request, starts it and returns a WupHandle over it. The method puts the request into
 * the outgoing UniPacket under "req" and reads the return code and the "rsp" response from the
 * reply. It then reports through onError, with a code and message, or through onFinished, with the
 * request, response and ret. Either way it packs them into a TskmResult carrying the method's
 * request id.
 */
package com.tencent.dingdang.speakermgr.DingDangWup;

import SmartService.TskmRequest;
import SmartService.TskmResponse;

import com.qq.jce.wup.UniPacket;

import qrom.component.wup.apiv2.AsyncWupMethod;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupBaseResult;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupHandle;

public class TskmStubAndroid {

    /**
     * Fixed per stub; AppLogicRequester creates one with "AppLogicServer".
     */
    private String serviceName;


    public static interface TskmCallback {

        void onResult(TskmResult result);

    }

    public TskmStubAndroid(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public WupHandle sendRequest(TskmRequest inStReq, TskmCallback tskmCallback, AsyncWupOption option) throws WupException {
        // Null arguments fail fast with an unchecked IllegalArgumentException before anything is
        // sent, checked in the order callback, option, request.
        if (tskmCallback == null) {
            throw new IllegalArgumentException("asyncTskm should not be null");
        }

        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }

        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        AsyncTskmMethod wupMethod = new AsyncTskmMethod(getServiceName(), option, tskmCallback);
        // The request is set before start() so it is in place when fillReqUniPacket puts it into
        // the packet.
        wupMethod.setStReq(inStReq);
        wupMethod.start();
        return new WupHandle(wupMethod);
    }

    private static class AsyncTskmMethod extends TskmBaseMethod {

        private TskmCallback mTskmCallback;

        public AsyncTskmMethod(String servantName, AsyncWupOption option, TskmCallback callback) {
            super(servantName, option);
            mTskmCallback = callback;
        }

        @Override
        protected void onError(int errorCode, String errorMessage) {
            // Error results carry no request or response, so getStRsp() returns null on this path;
            // AppLogicRequester's adapter relies on this to tell errors from replies.
            TskmResult tskmResult = new TskmResult(errorCode, errorMessage);
            tskmResult.setRequestId(this.getRequestId());
            mTskmCallback.onResult(tskmResult);
        }

        @Override
        protected void onFinished() {
            // The no-argument constructor leaves the WupBaseResult code and message at their
            // defaults; the outcome is carried by ret and the response.
            TskmResult tskmResult = new TskmResult();
            tskmResult.setRequestId(this.getRequestId());
            tskmResult.setStReq(this.getStReq());
            tskmResult.setStRsp(this.getStRsp());
            tskmResult.setRet(this.getRet());
            mTskmCallback.onResult(tskmResult);
        }

    }

    /**
     * Mutable result whose setters return this so calls can be chained.
     */
    public static class TskmResult extends WupBaseResult {
        TskmRequest inStReq;
        TskmResponse outStRsp;
        int ret;

        public TskmResult() {
            super();
        }

        public TskmResult(int code, String message) {
            super(code, message);
        }

        public TskmRequest getStReq() {
            return this.inStReq;
        }

        public TskmResult setStReq(TskmRequest inStReq) {
            this.inStReq = inStReq;
            return this;
        }

        public TskmResponse getStRsp() {
            return this.outStRsp;
        }

        public TskmResult setStRsp(TskmResponse outStRsp) {
            this.outStRsp = outStRsp;
            return this;
        }

        public int getRet() {
            return this.ret;
        }

        public TskmResult setRet(int ret) {
            this.ret = ret;
            return this;
        }

    }

    private static abstract class TskmBaseMethod extends AsyncWupMethod {
        TskmRequest inStReq;
        TskmResponse outStRsp;
        int ret;

        public TskmBaseMethod(String servantName, AsyncWupOption option) {
            // Every method built from this class calls the function "tskmUniAccess" on the given
            // servant.
            super(servantName, "tskmUniAccess", option);
        }

        public TskmRequest getStReq() {
            return this.inStReq;
        }

        public void setStReq(TskmRequest inStReq) {
            this.inStReq = inStReq;
        }

        public TskmResponse getStRsp() {
            return this.outStRsp;
        }

        public int getRet() {
            return this.ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket uniPacket) {
            uniPacket.put("req", this.inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket uniPacket) {
            // The reply stores the return code under the empty key and the response under "rsp".
            // The V3 format reads them with typed defaults (0 and a new TskmResponse), and the
            // older format reads them by untyped get with casts.
            if (mWupOption.isUseUniPacketV3()) {
                this.ret = uniPacket.getByClass("", Integer.valueOf(0)).intValue();
                this.outStRsp = uniPacket.getByClass("rsp", new TskmResponse());
            } else {
                this.ret = (Integer) uniPacket.get("");
                this.outStRsp = (TskmResponse) uniPacket.get("rsp");
            }
        }

    }
}

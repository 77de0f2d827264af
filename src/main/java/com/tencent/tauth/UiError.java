/*
 * Plain value object holding an error code, a short message and a detailed description;
 * UiListener.onError receives it. toString joins all three fields into one line.
 */
package com.tencent.tauth;

public class UiError {
    
    public int      errorCode;        // 错误码
    public String   errorMsg;         // 错误的提示信息
    public String   errorDetail;      // 错误的详细描述
    
    public UiError(int errorCode, String errorMsg, String errorDetail) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }
    
    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMsg + ", errorDetail: "
                + errorDetail;
    }
}

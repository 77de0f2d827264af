/*
 * Carries a request's outcome: an error code and message fixed at construction, plus a request id
 * set afterwards, the only field that can change. The no-argument form gives code 0 and a null
 * message.
 */
package qrom.component.wup.apiv2;

/**
 * The outcome of a request: error code 0 on success.
 */
public class WupBaseResult {
    private final int errorCode;
    private final String errorMsg;
    private long requestId;

    public WupBaseResult() {
        this(0, null);
    }

    public WupBaseResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}

/*
 * Carries why a request could not be sent; the message joins code and text, so (-1, "no route")
 * reads "-1: no route".
 */
package qrom.component.wup.apiv2;

/**
 * A request that could not be sent.
 */
public class WupException extends Exception {
    private final int errorCode;
    private final String errorMsg;

    public WupException(int errorCode, String errorMsg) {
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

package qrom.component.wup;

/**
 * Data about how a reply came; replies given here carry none (null).
 */
public class QRomWupRspExtraData {
    /** Milliseconds the connection took. */
    public long mConnectTime;
}

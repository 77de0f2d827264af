package qrom.component.wup;

/**
 * Data about how a reply came; replies given here carry none.
 */
public class QRomWupRspExtraData {
}

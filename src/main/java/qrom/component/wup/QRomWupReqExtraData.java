package qrom.component.wup;

/**
 * Data a caller attaches to a request and gets back with its reply; requests sent here carry none.
 */
public class QRomWupReqExtraData {
}

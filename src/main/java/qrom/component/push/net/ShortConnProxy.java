/*
 * Declares the contract of HTTP POST requests: ShortConnApi starts one with a URL, body, length,
 * callback and optional headers; ShortConnCallback receives its outcome.
 */
package qrom.component.push.net;

import java.util.HashMap;

public final class ShortConnProxy
{
    public static interface ShortConnApi
    {
        public int doPostReq(String url, byte[] data, int len, ShortConnCallback pushNetListener);

        public int doPostReq(String url, byte[] data, int len, ShortConnCallback pushNetListener, HashMap<String, String> headersMap);
    }

    public interface ShortConnCallback
    {
        void onResponse(byte[] data, int len);

        void onException();

        void onTimeout();

        void onClose();
    }
}

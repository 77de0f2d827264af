/*
 * Declares the contract of a long connection: LongConnApi sends bytes, connects to an address and
 * exposes ConnInfo; LongConnCallback receives data and end events.
 */
package qrom.component.push.net;

public final class LongConnProxy
{
    public interface LongConnApi
    {
        int doLcSend(byte[] data);

        DO_LC_CONNECT_ST doLcConnect(String ip, int port);

        ConnInfo getConnInfo();
    }

    public interface LongConnCallback
    {
        void onResponse(byte[] data, int len);

        void onTimeout();

        void onError(String exception);

        void onClose();
    }

    public enum DO_LC_CONNECT_ST
    {
        IP_OK, IP_NOK, ELSE_IP_OK
    }
}

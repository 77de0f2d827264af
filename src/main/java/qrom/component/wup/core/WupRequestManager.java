/*
 * Turns a WupRequest into one HTTP exchange: sendRequest stamps an id and encodes on the caller's
 * thread, then hands the blocking work to a thread pool, where send walks the route choosers and
 * post does each POST. The result reaches the Callback on the request's work runner or on the pool
 * thread. The id counter is the only state shared across requests; the choosers are made anew for
 * each send, so any state they hold lasts for one request.
 */
package qrom.component.wup.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.IWorkRunner;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.iplist.IPListRouteChooser;
import qrom.component.wup.request.WupRequest;
import qrom.component.wup.transport.route.HostAddress;
import qrom.component.wup.transport.route.RouteChooser;
import qrom.component.wup.transport.route.TransportRoute;
import qrom.component.wup.transport.route.impl.DefaultRouteChooser;
import qrom.component.wup.transport.route.impl.ManualRouteChooser;

/**
 * Sends requests: the packet bytes go by HTTP POST to the first route that answers (a fixed
 * address, else the IP list, then the default address), and the reply bytes come back.
 */
public class WupRequestManager {
    private static final String TAG = "WupRequestManager";

    /* Error codes of a Response; the reply's own codes are inside its packet. */
    public static final int ERR_NO_ROUTE = -1;
    /**
     * Returned by sendRequest in place of an id; the callback is then never called.
     */
    public static final int ERR_ENCODE = -2;
    /** The network failed or timed out: the app and the TVS SDK read -5 as that (retry dialog, timeout toast). */
    public static final int ERR_TRANSPORT = -5;
    /**
     * Any HTTP status other than 200.
     */
    public static final int ERR_HTTP_STATUS = -4;

    /**
     * Applies to connecting and to reading separately.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final WupRequestManager INSTANCE = new WupRequestManager();

    /**
     * Starts at 0, so the first id is 1 and ids from a successful send are positive.
     */
    private final AtomicLong lastRequestId = new AtomicLong();
    /**
     * A cached pool makes a new thread when none is idle, so one slow request does not hold back
     * others.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface Callback {
        void onResponse(long requestId, WupRequest request, Response response);
    }

    /**
     * Content is set only with error code 0; every error response has null content.
     */
    public static class Response {
        private final int errorCode;
        private final String errorMessage;
        private final byte[] content;

        Response(int errorCode, String errorMessage, byte[] content) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.content = content;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        /**
         * The whole reply packet.
         */
        public byte[] getContent() {
            return content;
        }
    }

    public static WupRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the request id at once, or ERR_ENCODE when the packet cannot be encoded. The callback
     * runs on the request's work runner.
     */
    public long sendRequest(final WupRequest request, final Callback callback) {
        // The id is taken before encoding, so a failed encode still uses up a number.
        final long requestId = lastRequestId.incrementAndGet();
        final byte[] body;
        try {
            // The packet carries the id as an int.
            request.getPacket().setRequestId((int) requestId);
            body = request.getPacket().encode();
        } catch (Throwable e) {
            QRomLog.e(TAG, "sendRequest: cannot encode " + request, e);
            return ERR_ENCODE;
        }
        executor.execute(() -> {
            Response response = send(request, body);
            Runnable deliver = () -> callback.onResponse(requestId, request, response);
            IWorkRunner runner = request.getOptions().getWorkRunner();
            if (runner == null) {
                deliver.run();
            } else {
                runner.post(deliver);
            }
        });
        return requestId;
    }

    private static Response send(WupRequest request, byte[] body) {
        WupRequest.Options options = request.getOptions();
        // The request's own environment wins over the global one.
        RunEnvType env = request.getEnvType() != null ? request.getEnvType() : RunEnv.get().getEnvType();
        // A fixed address tries only that address; otherwise the IP list is tried first and the
        // default address second.
        RouteChooser[] choosers = options.isUseFixedAddress()
                ? new RouteChooser[] {new ManualRouteChooser(env, options.getIp(), options.getPort())}
                : new RouteChooser[] {new IPListRouteChooser(env), new DefaultRouteChooser(env)};
        // A timeout of 3000 is used as is; 0 or a negative value gives 10000 ms.
        int timeout = options.getTimeoutMs() > 0 ? (int) options.getTimeoutMs() : DEFAULT_TIMEOUT_MS;
        // Returned as is when no chooser gives a route.
        Response response = new Response(ERR_NO_ROUTE, "no route", null);
        for (RouteChooser chooser : choosers) {
            TransportRoute route = chooser.chooseRoute();
            if (route == null) {
                continue;
            }
            response = post(route.getAddress(), body, timeout);
            // The first success ends the loop, so later choosers are not asked.
            if (response.getErrorCode() == 0) {
                return response;
            }
            QRomLog.w(TAG, request + " failed on " + route + ": " + response.getErrorMessage());
            // Only the chooser that gave the failed route hears of it.
            chooser.onRouteFailed(route, 1);
        }
        // The last failure wins: an IP list route failing with -5 and no default route gives the
        // -5 response.
        return response;
    }

    private static Response post(HostAddress address, byte[] body, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + address + "/").openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoOutput(true);
            // The body length is known up front, so it is sent with a fixed Content-Length.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // A non-200 reply's body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                return new Response(ERR_HTTP_STATUS, "HTTP status " + status, null);
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    content.write(buffer, 0, n);
                }
            }
            return new Response(0, null, content.toByteArray());
        } catch (IOException e) {
            return new Response(ERR_TRANSPORT, e.toString(), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

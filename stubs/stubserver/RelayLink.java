package stubserver;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client side of the {@link CallRelay} link, shared by the IM and TRTC stand-ins: one socket to
 * the relay's loopback port (system property {@link CallRelay#PORT_PROPERTY}), written off the
 * main thread. Acks and the relay's own messages reach the caller on the main looper; a link
 * that drops without {@link #close()} delivers {"t":"closed"}.
 */
public class RelayLink {
    public interface Listener {
        void onMessage(JSONObject msg);
    }

    public interface Ack {
        void onAck(boolean ok);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final Map<Integer, Ack> acks = new ConcurrentHashMap<>();
    private final Listener listener;
    private volatile Socket socket;
    private PrintWriter out;
    private int lastId;

    public RelayLink(Listener listener) {
        this.listener = listener;
    }

    /** Sends one request, connecting first if needed; the ack is false when the relay can't be reached. */
    public void send(JSONObject request, Ack ack) {
        writer.execute(() -> {
            try {
                if (socket == null) {
                    open();
                }
                int id = ++lastId;
                if (ack != null) {
                    acks.put(id, ack);
                }
                out.println(request.put("id", id));
            } catch (IOException | JSONException e) {
                if (ack != null) {
                    main.post(() -> ack.onAck(false));
                }
            }
        });
    }

    public void close() {
        writer.execute(() -> {
            Socket s = socket;
            socket = null;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        });
        writer.shutdown();
    }

    private void open() throws IOException {
        Socket s = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger(CallRelay.PORT_PROPERTY, 0));
        out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
        socket = s;
        Thread reader = new Thread(() -> read(s), "RelayLink");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject msg = new JSONObject(line);
                if ("ack".equals(msg.optString("t"))) {
                    Ack ack = acks.remove(msg.optInt("id"));
                    if (ack != null) {
                        main.post(() -> ack.onAck(msg.optBoolean("ok")));
                    }
                } else {
                    main.post(() -> listener.onMessage(msg));
                }
            }
        } catch (IOException | JSONException e) {
            // closed or broken
        }
        if (socket == s) {
            socket = null;
            main.post(() -> listener.onMessage(closedMessage()));
        }
    }

    private static JSONObject closedMessage() {
        try {
            return new JSONObject().put("t", "closed");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

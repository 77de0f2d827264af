/*
 * Accepts loopback connections on a daemon thread and runs one daemon Peer thread per socket. Each
 * Peer reads JSON lines and handles each one while holding the relay's monitor, so the shared
 * users and rooms maps change under one lock. A line that is not JSON, or a request lacking a
 * field that handle reads with a get method, ends that peer's loop. The peer then drops its login
 * if it still holds it and leaves its room.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the IM and TRTC cloud services: a loopback relay that the IM stand-in
 * (com.tencent.imsdk.v2) and the TRTC stand-in (com.tencent.trtc) connect to through
 * {@link RelayLink}, so that two clients (an app and a scripted speaker, or two app processes)
 * exchange call messages and see each other enter and leave rooms. No media.
 * One JSON object a line. Requests carry an "id" and get {"t":"ack","id","ok"}:
 * login {u} (a second login of u kicks the first: {"t":"kicked"}); c2c {to,data} (the target gets
 * {"t":"msg","from","data"}; not ok when it is offline); enter {room,u} (both sides get
 * {"t":"join","u"}); video {on} (peers get {"t":"video","u","on"}); exit (peers get
 * {"t":"leave","u","reason":0}; reason 1 when the socket drops).
 */
public class CallRelay {
    /** System property holding the relay's loopback port; both stand-ins read it. */
    public static final String PORT_PROPERTY = "stub.callrelay.port";

    private final ServerSocket server;
    private final Map<String, Peer> users = new HashMap<>();
    private final Map<Integer, Map<String, Peer>> rooms = new HashMap<>();

    public CallRelay(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "CallRelay");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        CallRelay relay = new CallRelay(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("call relay on 127.0.0.1:" + relay.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Peer peer = new Peer(server.accept());
                peer.setDaemon(true);
                peer.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Peer extends Thread {
        private final Socket socket;
        private final PrintWriter out;
        private String user;
        private String roomUser;
        private Integer room;
        private boolean video;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    JSONObject req = new JSONObject(line);
                    synchronized (CallRelay.this) {
                        handle(req);
                    }
                }
            } catch (IOException | JSONException e) {
                // the client went away
            }
            synchronized (CallRelay.this) {
                if (user != null && users.get(user) == this) {
                    users.remove(user);
                }
                leave(1);
            }
        }

        private void handle(JSONObject req) throws JSONException {
            boolean ok = true;
            switch (req.optString("t")) {
                case "login":
                    user = req.getString("u");
                    Peer old = users.put(user, this);
                    if (old != null && old != this) {
                        old.user = null;
                        old.send(new JSONObject().put("t", "kicked"));
                    }
                    break;
                case "c2c":
                    Peer to = users.get(req.optString("to"));
                    ok = user != null && to != null;
                    if (ok) {
                        to.send(new JSONObject().put("t", "msg").put("from", user).put("data", req.getString("data")));
                    }
                    break;
                case "enter":
                    leave(0);
                    room = req.getInt("room");
                    roomUser = req.getString("u");
                    Map<String, Peer> members = rooms.computeIfAbsent(room, r -> new HashMap<>());
                    for (Peer member : members.values()) {
                        send(new JSONObject().put("t", "join").put("u", member.roomUser));
                        if (member.video) {
                            send(new JSONObject().put("t", "video").put("u", member.roomUser).put("on", true));
                        }
                        member.send(new JSONObject().put("t", "join").put("u", roomUser));
                    }
                    members.put(roomUser, this);
                    break;
                case "video":
                    video = req.getBoolean("on");
                    toRoom(new JSONObject().put("t", "video").put("u", roomUser).put("on", video));
                    break;
                case "exit":
                    leave(0);
                    break;
                default:
                    ok = false;
            }
            send(new JSONObject().put("t", "ack").put("id", req.optInt("id")).put("ok", ok));
        }

        private void leave(int reason) {
            if (room == null) {
                return;
            }
            Map<String, Peer> members = rooms.get(room);
            members.remove(roomUser);
            if (members.isEmpty()) {
                rooms.remove(room);
            }
            try {
                toRoom(new JSONObject().put("t", "leave").put("u", roomUser).put("reason", reason));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            room = null;
            video = false;
        }

        private void toRoom(JSONObject msg) {
            Map<String, Peer> members = room == null ? null : rooms.get(room);
            if (members != null) {
                for (Peer member : new ArrayList<>(members.values())) {
                    if (member != this) {
                        member.send(msg);
                    }
                }
            }
        }

        private void send(JSONObject msg) {
            out.println(msg);
        }
    }
}

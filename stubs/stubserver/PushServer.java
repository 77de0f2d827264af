// Stand-in for the push server: the TCP long connection of the TCM push SDK on loopback. Frames
// carry TEA-encrypted JCE PushReq/PushRsp; one-byte frames are heartbeats and their acks.
package stubserver;

import TRom.FeedBackInfo;
import TRom.PushData;
import TRom.PushReq;
import TRom.PushRsp;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import qrom.component.push.base.utils.TeaCipher;
import qrom.component.push.wup.WupFactory;

/**
 * A frame is [L][type][body] when L < 255, else [0xFF][L hi][L lo][type][body], L counting the
 * whole frame. Requests are type 3, replies type 4, both TEA-encrypted JCE. Each PushReq is
 * answered with a PushRsp echoing its request id and carrying the messages its device still
 * owes feedback for; a message queued while its app's device is connected is pushed at once.
 * Messages stay pending until their feedback comes back.
 */
public class PushServer {
    private final ServerSocket serverSocket;
    private final PushServant registrations;
    private final Map<Socket, String> connections = new ConcurrentHashMap<>();
    private final List<PushData> pending = new CopyOnWriteArrayList<>();
    private final List<FeedBackInfo> feedback = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextMsgId = new AtomicInteger(1);
    private final AtomicInteger accepted = new AtomicInteger();
    private final AtomicInteger requests = new AtomicInteger();
    private final AtomicInteger heartbeats = new AtomicInteger();

    /** Starts listening on a free loopback port; registrations tell which device an app is on. */
    PushServer(PushServant registrations) throws IOException {
        this.registrations = registrations;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "PushServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** "host:port" of the push socket. */
    public String address() {
        return serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
    }

    /**
     * Queues a message (needing feedback) for a registered app; returns its message id. It goes
     * out now on a connection of a device the app is registered on, else with that device's next
     * request.
     */
    public int queue(String appId, int msgType, byte[] data) {
        PushData msg = new PushData();
        msg.sAppId = appId;
        msg.iMsgId = nextMsgId.getAndIncrement();
        msg.cMsgType = (byte) msgType;
        msg.vData = data;
        msg.bNeedFeedBack = 1;
        pending.add(msg);
        for (Map.Entry<Socket, String> connection : connections.entrySet()) {
            ArrayList<PushData> due = dueFor(connection.getValue());
            if (!due.isEmpty()) {
                send(connection.getKey(), reply((byte) 0, due));
            }
        }
        return msg.iMsgId;
    }

    /** The feedback the devices sent back, in arrival order. */
    public List<FeedBackInfo> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Closes every device connection, as a server restart would. */
    public void dropConnections() {
        for (Socket socket : connections.keySet()) {
            close(socket);
        }
    }

    public int acceptedConnections() {
        return accepted.get();
    }

    /** PushReq frames received (status requests and feedback). */
    public int requests() {
        return requests.get();
    }

    /** One-byte heartbeat frames received. */
    public int heartbeats() {
        return heartbeats.get();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                accepted.incrementAndGet();
                connections.put(socket, "");
                Thread reader = new Thread(() -> serve(socket), "PushServer-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            for (int first; (first = in.read()) >= 0; ) {
                int head = first == 0xFF ? 3 : 1;
                int length = first == 0xFF ? in.readUnsignedShort() : first;
                if (length < head) {
                    break;
                }
                byte[] rest = new byte[length - head];
                in.readFully(rest);
                if (length == 1) {
                    heartbeats.incrementAndGet();
                    send(socket, new byte[] {1});
                } else if (rest[0] == 3) {
                    byte[] body = new byte[rest.length - 1];
                    System.arraycopy(rest, 1, body, 0, body.length);
                    onRequest(socket, body);
                }
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            connections.remove(socket);
            close(socket);
        }
    }

    private void onRequest(Socket socket, byte[] encrypted) {
        requests.incrementAndGet();
        PushReq req = new PushReq();
        JceInputStream in = new JceInputStream(new TeaCipher(WupFactory.TEA_KEY.getBytes()).decrypt(encrypted));
        in.setServerEncoding("UTF-8");
        req.readFrom(in);
        String guid = PushServant.hex(req.vGuid);
        connections.put(socket, guid);
        if (req.vFeedBackInfo != null) {
            for (FeedBackInfo info : req.vFeedBackInfo) {
                feedback.add(info);
                pending.removeIf(msg -> msg.iMsgId == info.iMsgid && msg.sAppId.equals(info.sAppId));
            }
        }
        send(socket, reply(req.cReqId, req.vFeedBackInfo == null ? dueFor(guid) : new ArrayList<>()));
    }

    /** The pending messages of the apps registered on this device. */
    private ArrayList<PushData> dueFor(String guid) {
        ArrayList<PushData> due = new ArrayList<>();
        for (PushData msg : pending) {
            if (registrations.isRegistered(msg.sAppId, guid)) {
                due.add(msg);
            }
        }
        return due;
    }

    private static byte[] reply(byte reqId, ArrayList<PushData> messages) {
        PushRsp rsp = new PushRsp();
        rsp.cReqId = reqId;
        rsp.sClientIp = InetAddress.getLoopbackAddress().getHostAddress();
        rsp.vMsgData = messages;
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("UTF-8");
        rsp.writeTo(out);
        byte[] body = new TeaCipher(WupFactory.TEA_KEY.getBytes()).encrypt(out.toByteArray());
        int head = body.length + 2 < 255 ? 2 : 4;
        byte[] frame = new byte[head + body.length];
        if (head == 2) {
            frame[0] = (byte) frame.length;
        } else {
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) (frame.length >> 8);
            frame[2] = (byte) frame.length;
        }
        frame[head - 1] = 4;
        System.arraycopy(body, 0, frame, head, body.length);
        return frame;
    }

    private static void send(Socket socket, byte[] frame) {
        synchronized (socket) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}

// Stand-in for the back end: the WUP servants the app calls, over HTTP on loopback, with their
// state in memory. Each servant class is installed in start().
package stubserver;

import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A POST body is a UniPacket; the reply is one in the request's version, with the same request
 * id, servant and function, the function's return code under "" and the handler's values under
 * the caller's keys. {@code GET /d?dn=HOST} is the HTTPDNS endpoint: it answers this server's IP.
 */
public class BackendServer {
    /** TAF return codes for a request the server cannot serve. */
    public static final int DECODE_ERROR = -1;
    public static final int NO_FUNCTION = -3;

    /** One servant function. */
    public interface Handler {
        /** Reads the request from req, puts the reply values into rsp and returns the return code. */
        int handle(UniPacket req, UniPacket rsp) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Getter> getters = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> servants = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on a free loopback port with every servant installed. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        server.add(new IpListServant());
        server.add(new HistoryReportServant());
        server.add(new AppLogicServant());
        server.add(new AccountServant());
        server.add(new DeviceServant(server));
        server.add(new RelationServant(server));
        server.add(new PushServant());
        server.add(new ChildProtectServant());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdown();
    }

    public String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "host:port", the value of the app's server setting. */
    public String address() {
        return host() + ":" + port();
    }

    public void register(String servant, String func, Handler handler) {
        handlers.put(servant + "." + func, handler);
    }

    /** Files stored by a servant, served by GET under http://address/folder/name. */
    public interface Getter {
        /** The file's bytes, or null when there is none of that name. */
        byte[] get(String name);
    }

    /** Serves GET /folder/NAME; returns the URL prefix, "http://address/folder/". */
    public String registerGet(String folder, Getter getter) {
        getters.put("/" + folder + "/", getter);
        return "http://" + address() + "/" + folder + "/";
    }

    /** Keeps a servant object (found again by get) and lets it register its functions. */
    public void add(Servant servant) {
        servants.put(servant.getClass(), servant);
        servant.install(this);
    }

    public <T> T get(Class<T> type) {
        return type.cast(servants.get(type));
    }

    /** The request value under key in proto's shape; throws when the caller sent none. */
    public static <T> T request(UniPacket req, String key, T proto) {
        T value = req.getByClass(key, proto);
        if (value == null) {
            throw new IllegalArgumentException("no request value " + key);
        }
        return value;
    }

    /** A group of functions under one servant name, with its state. */
    public interface Servant {
        void install(BackendServer server);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                reply = dispatch(exchange.getRequestBody().readAllBytes());
            } else if ("/d".equals(path)) {
                reply = host().getBytes(StandardCharsets.UTF_8);
            } else {
                Getter getter = getters.get(path.substring(0, path.lastIndexOf('/') + 1));
                reply = getter == null ? null : getter.get(path.substring(path.lastIndexOf('/') + 1));
            }
        } catch (Exception e) {
            // No packet (no version or request id to answer in), or no such file.
            reply = null;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    private byte[] dispatch(byte[] body) {
        UniPacket req = new UniPacket();
        req.setEncodeName("UTF-8");
        req.decode(body);
        Handler handler = handlers.get(req.getServantName() + "." + req.getFuncName());
        UniPacket rsp = newReply(req);
        int ret = NO_FUNCTION;
        if (handler != null) {
            try {
                ret = handler.handle(req, rsp);
            } catch (Exception e) {
                // A request the handler cannot read gets no reply values.
                rsp = newReply(req);
                ret = DECODE_ERROR;
            }
        }
        rsp.put("", ret);
        return rsp.encode();
    }

    private static UniPacket newReply(UniPacket req) {
        UniPacket rsp = new UniPacket();
        rsp.setEncodeName("UTF-8");
        if (req.getVersion() == 3) {
            rsp.useVersion3();
        }
        rsp.setRequestId(req.getRequestId());
        rsp.setServantName(req.getServantName());
        rsp.setFuncName(req.getFuncName());
        return rsp;
    }
}

/*
 * Sends one request to a list of servers in turn until one answers, while subclasses supply the
 * packet and handle the result. prepareIpList gathers candidates from stored addresses, the last
 * address that answered and the environment's default. tryNextIp then pops one, tryConnect sends
 * and arms a timer, and the state field decides the next step. Failure steps are posted through
 * start to the Handler made in prepareIpList, while onResponse only accepts a reply when state is
 * 1.
 */
package qrom.component.push.core;

import android.os.Handler;

import com.qq.jce.wup.UniPacket;

import java.net.InetAddress;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import qrom.component.push.base.timer.AlarmTimer;
import qrom.component.push.base.timer.TimerCallback;
import qrom.component.push.base.timer.TimerTag;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.common.storage.NetSceneIpInfo;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.net.ShortConnProxy.ShortConnApi;
import qrom.component.push.net.ShortConnProxy.ShortConnCallback;
import qrom.component.wup.base.RunEnv;

public abstract class ShortConnBase implements ShortConnCallback {
    private static final String TAG = "p";
    private static String cachedDomain;
    private static int defaultPort = 8080;
    private static String lastWupIp;
    /**
     * Fires when a sent request gets no reply in time. If the attempt is still in flight, a failed
     * network check ends the task with state 2; otherwise state 6 moves on to the next server.
     * Locking on the instance pairs with onResponse, so a reply and a timeout cannot both claim
     * the same attempt.
     */
    private AlarmTimer timer = new AlarmTimer(new TimerCallback() {

        public final boolean onTimeout(TimerTag timerTag) {
            synchronized (ShortConnBase.this) {
                if (ShortConnBase.this.state != 1) {
                    return false;
                }
                if (!ShortConnBase.onFinish()) {
                    ShortConnBase.this.state = 2;
                    ShortConnBase.this.start();
                    return false;
                }
                ShortConnBase.this.state = 6;
                ShortConnBase.this.start();
                return false;
            }
        }
    }, false);
    private String currentIp = null;
    private ShortConnApi connection = null;
    private Handler handler = null;
    /**
     * States used here: 0 not started, 1 in flight, 2 network down, 3 send failed, 4 reply
     * accepted, 6 timed out, 7 no servers left. Only state 1 lets a reply or a timeout through.
     */
    public int state = 0;

    protected abstract UniPacket buildRequest();

    protected abstract void onAllIpsFailed();

    protected abstract void onNetworkDown();

    protected abstract void onResponse2(byte[] bArr, int i);

    private LinkedList<String> ipList = new LinkedList<>();

    public ShortConnBase(ShortConnApi connection2) {
        this.connection = connection2;
    }

    /**
     * The first call must come on a thread with a Looper, because new Handler() binds to the
     * calling thread's Looper; later retries are posted there.
     */
    protected final void prepareIpList() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        try {
            boolean isNormal = NetEnvController.getInstance().isNormalEnv();
            String ip1 = NetSceneIpInfo.getInstance().getIpPort(NetSceneIpInfo.eNetSceneSvrType.WUPPROXY_SC);
            ArrayList<String> iplist = UserInfo.getInstance().getIpList(UserInfo.eSvrType.WUPPROXY);
            if (iplist != null) {
                for (String ip : iplist) {
                    if (!this.ipList.contains(ip)) {
                        this.ipList.add(ip);
                    }
                }
            }
            // The last address that answered goes first, so it is tried before the stored list.
            // Entries naming the default host are skipped here, since the default is appended last
            // below.
            if (!StringUtil2.isEmpty(ip1) && !ip1.contains("w.html5.qq.com") && !ip1.equals(lastWupIp)) {
                this.ipList.addFirst(ip1);
            }
            // The address setting stands in for the default proxy of either environment.
            String server = RunEnv.getServerOverride();
            if (isNormal) {
                this.ipList.addLast(server != null ? server : "w.html5.qq.com:" + defaultPort);
            } else {
                // The test environment drops all stored and remembered addresses and keeps only
                // the test server or the override.
                this.ipList.clear();
                this.ipList.addLast(server != null ? server : "wtest.html5.qq.com:55555");
            }
            for (String ip2 : this.ipList) {
                LogUtil.LogD(TAG, "ShortConnBase mIpList ip=" + ip2);
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, e);
        }
        // Runs even if building the list threw; an empty list then ends the task at once through
        // onAllIpsFailed.
        tryNextIp();
    }

    private void tryConnect(String ip, int port) {
        // In flight before sending: the reply comes back on the connection's own thread and can
        // arrive before sendToIp returns.
        this.state = 1;
        if (!onFinish()) {
            this.state = 2;
            start();
        } else if (sendToIp(ip, port) || sendToIp(ip, port)) {
            this.timer.start(10000L, null);
        } else if (!onFinish()) {
            this.state = 2;
            start();
        } else {
            this.state = 3;
            start();
        }
    }

    // Checks whether the system network module works; assumes it does if the check itself fails.
    private static boolean onFinish() {
        boolean sysWork = true;
        try {
            if (NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext)) {
                return true;
            }
            LogUtil.LogD(TAG, "ShortConnBase check sysNetModule is not work...");
            sysWork = false;
        } catch (Throwable th) {
        }
        return sysWork;
    }

    private boolean sendToIp(String ip, int port) {
        try {
            HashMap<String, String> headerMap = new HashMap<>();
            // For the default host, the name is resolved to an address that goes into the URL,
            // while the Host header keeps the name. Setting the JVM DNS cache TTLs to 0 disables
            // that cache for the whole process.
            if (!StringUtil2.isEmpty(ip) && ip.contains("w.html5.qq.com")) {
                String domain = "w.html5.qq.com";
                String tDomain = null;
                Security.setProperty("networkaddress.cache.ttl", "0");
                Security.setProperty("networkaddress.cache.negative.ttl", "0");
                // On mobile networks a stored address from UserInfo is reused and looked up only
                // when none is stored. On Wi-Fi the name is always looked up and the result is not
                // stored; a failed lookup leaves ip empty and fails the send.
                if (!QuaUtil.isWifiNet()) {
                    tDomain = UserInfo.getInstance().getIp(UserInfo.eSvrType.WUPPROXY);
                    LogUtil.LogD(TAG, "mobile from file, parse mDomain, tDomainIp=" + tDomain);
                    if (StringUtil2.isEmpty(tDomain)) {
                        try {
                            tDomain = InetAddress.getByName(domain).getHostAddress();
                            LogUtil.LogD(TAG, "parse mDomain, tDomainIp=" + tDomain);
                        } catch (Throwable th) {
                            LogUtil.LogW(TAG, th);
                        }
                    }
                    if (!StringUtil2.isEmpty(tDomain)) {
                        UserInfo.getInstance().saveIp(UserInfo.eSvrType.WUPPROXY, tDomain);
                    }
                } else {
                    try {
                        tDomain = InetAddress.getByName(domain).getHostAddress();
                        LogUtil.LogD(TAG, "wifi parse mDomain, tDomainIp=" + tDomain);
                    } catch (Throwable th2) {
                        LogUtil.LogW(TAG, th2);
                    }
                }
                ip = tDomain;
                headerMap.put("Host", domain);
            }
            if (StringUtil2.isEmpty(ip)) {
                return false;
            }
            String url = "http://" + ip + ":" + port;
            byte[] req = buildRequest().encode();
            if (req != null) {
                // A zero return from doPostReq counts as accepted, and the reply arrives later
                // through onResponse.
                return this.connection.doPostReq(url, req, req.length, this, headerMap) == 0;
            }
            LogUtil.LogD(TAG, "ShortConnBase please override getReq(), it return null...");
            return false;
        } catch (Throwable th3) {
            LogUtil.LogW(TAG, th3);
        }
        return false;
    }

    /**
     * The state is read when the runnable runs, not when it is posted: 2 reports the network as
     * down, 3 and 6 try the next server, and anything else does nothing.
     */
    private void start() {
        this.handler.post(new Runnable() {

            public final void run() {
                switch (ShortConnBase.this.state) {
                    case 2:
                        ShortConnBase.this.onNetworkDown();
                        return;
                    case 3:
                    case 6:
                        ShortConnBase.this.tryNextIp();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    private void tryNextIp() {
        LogUtil.LogD(TAG, "enter ShortConnBase tryNextIp");
        if (this.ipList.size() <= 0) {
            this.state = 7;
            onAllIpsFailed();
            return;
        }
        int port = defaultPort;
        this.currentIp = this.ipList.getFirst();
        String ip = this.currentIp.split(":")[0];
        try {
            port = Integer.valueOf(this.currentIp.split(":")[1]).intValue();
        } catch (Throwable th) {
        }
        this.ipList.removeFirst();
        LogUtil.LogD(TAG, "ShortConnBase try ip=" + ip);
        tryConnect(ip, port);
    }

    public final void onResponse(byte[] body, int len) {
        synchronized (this) {
            if (this.state != 1) {
                return;
            }
            this.state = 4;
        }
        try {
            // Stores the address that answered, so the next prepareIpList puts it first.
            NetSceneIpInfo.getInstance().saveIpPort(NetSceneIpInfo.eNetSceneSvrType.WUPPROXY_SC, this.currentIp);
        } catch (Exception e) {
            LogUtil.LogE(TAG, e);
        }
        onResponse2(body, len);
    }

    /**
     * Errors, timeouts and closes reported by the connection do not change the state; after an
     * accepted send, only the alarm timer moves it on.
     */
    public final void onException() {
    }

    public final void onTimeout() {
    }

    public final void onClose() {
    }
}

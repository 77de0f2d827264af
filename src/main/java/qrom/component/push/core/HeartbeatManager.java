/*
 * Keeps a push connection to the server alive by sending heartbeat packets over either a long
 * connection or short HTTP posts, and moves between these modes when one fails. startMode builds
 * an ordered address list and creates one of three inner managers: LCHBMgr, SCHBMgr or
 * DetectHBMgr. Each manager walks its addresses, drives its own timers and, on failure, queues a
 * delayed HB_SWITCH_MODE message. handleMessage turns that message back into a startMode call.
 * Only the manager held in mHBMgr acts on its timers, so pending timeouts of a replaced manager do
 * nothing. Interval state lives in the outer object so it survives across managers, and
 * startHeartBeat must run first because it creates the Handler that sendMsgToWork needs.
 */
package qrom.component.push.core;

import android.os.Handler;
import android.os.Message;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qrom.component.push.base.timer.HandlerTimer;
import qrom.component.push.base.timer.Timer2;
import qrom.component.push.base.timer.TimerCallback;
import qrom.component.push.base.timer.TimerTag;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.common.storage.NetSceneIpInfo;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.net.ConnInfo;
import qrom.component.push.net.LongConnProxy;
import qrom.component.push.net.ShortConnProxy;
import qrom.component.push.statistic.PushStat;
import qrom.component.push.wup.WupFactory;
import qrom.component.wup.base.RunEnv;

/**
 * @ClassName: HeartbeatManager
 * @Description:  长短连接管理
 */
public class HeartbeatManager implements Handler.Callback {

	/**
	 * Besides tagging log lines, this constant string is the monitor that getSessionId locks on.
	 */
	private static final String TAG = "HeartbeatManager";

    /**
     * Host name that refreshState resolves to build fallback addresses. The result is paired with
     * each port in mDomainPort, so one resolved address yields three entries.
     */
    private static final String mDomain = "push.vendor.example";
    private static final String[] mDomainPort = new String[] {"80", "443", "8080"};
    private static final int DEFAULT_DOMAIN_CNT = 3;
    private static List<String> mIpPort1 = null;

    /**
     * Fixed fallback list that refreshState copies when the net environment is not the normal one.
     * Entries must use the host:port form, because startMode splits them on the colon.
     */
    private static final String[] mIpPort2 = new String[] {"devpush.vendor.example:8080"};

    /**
     * Static fallback address list shared by every instance. refreshState refills it, and every
     * startMode appends it after the stored and last-used addresses.
     */
    private static List<String> mIpPortList = new ArrayList<String>();

    /**
     * Values held in mode. IDLE stops all work. LC and SC run the long and short connection
     * managers. SC_OK_TRY_LC tries a long connection after short heartbeats have worked for a
     * while. SC_NOK_TRY_LC tries one after short heartbeats failed, and goes idle if that fails
     * too. DO_DETECT_HB probes longer intervals on the last stable address.
     */
    public static final int HB_MODE_IDLE = 0;
    public static final int HB_MODE_LC = 1;
    public static final int HB_MODE_SC = 2;
    public static final int HB_MODE_SC_OK_TRY_LC = 3;
    public static final int HB_MODE_SC_NOK_TRY_LC = 4;
    public static final int HB_MODE_DO_DETECT_HB = 5;

    /**
     * Message what code for queued mode switches. arg1 carries the target mode, and startMode
     * removes every pending message with this code before it switches.
     */
    private static final int HB_SWITCH_MODE = 10101;

    /**
     * Period of mScTryLcTimer, whose callback recomputes how many short-connection heartbeats must
     * succeed before a long connection is tried again.
     */
    private static final int SC_TRY_LC_TIMER_INTERVAL = 4*60*1000;//4分钟

    /**
     * Starting value for mSuccHbTime, mCurHbTime and mCurTimeInterval in each new
     * HeartbeatManager, which is 270000 ms.
     */
    protected static int mMinHbTime = 270000;//4.5分钟
    /**
     * Amounts added to mCurTimeInterval while probing. LCHBMgr adds the big step on Wi-Fi and for
     * the two APN types it names, and the small step on other mobile networks. DetectHBMgr always
     * adds the big step.
     */
    protected static final int DETECT_MODE_BIG_STEP = 1*60*1000;//1分钟
    protected static final int DETECT_MODE_SMALL_STEP = 20*1000;//20秒
    /**
     * Delay applied to queued switches after a failure. startMode sets it to 0 on Wi-Fi and to the
     * 5 s threshold on any other network.
     */
    protected static final int LC_HB_RECONNTECT_INTERVAL_THRESHOLD = 5*1000;//5秒
    protected int LC_HB_RECONNTECT_INTERVAL = 5*1000;//5秒

    /**
     * Number of long-connection heartbeat ticks that must find a reply, counted in
     * mStableRecvLcHbCnt, before LCHBMgr starts lengthening the interval.
     */
    protected static final int DETECT_MODE_HB_THRESHOLD = 3;//连续出现次数
    /**
     * Base delay before detect mode is entered again. Twice this value (10 s) is also the margin
     * taken off a proven interval before it is stored or reused.
     */
    protected static final int DETECT_HB_RECONNTECT_INTERVAL = 5*1000;//5秒

    /**
     * After DETECT_HB_FINISH_THRESHOLD probe failures, DetectHBMgr stops lengthening and checks
     * mSuccHbTime instead. After MAX_HB_FINISH_THRESHOLD failures at that checked interval, it
     * falls back to long-connection mode.
     */
    protected static final int DETECT_HB_FINISH_THRESHOLD = 3;
    protected static final int MAX_HB_FINISH_THRESHOLD = 4;

    /**
     * Only startMode writes this, with one exception: LCHBMgr sets HB_MODE_LC once a connection
     * succeeds. That turns both try-long-connection modes into plain long-connection mode.
     */
    int mode = HB_MODE_IDLE;
    /**
     * Both responses handlers set mLastRecvPackTime and mLastRecvPackTimerInterval on each reply.
     * LCHBMgr.doSendHbPack sets mLastSendPackTime on each send. checkIfPhoneSleep reads all three.
     */
    private long mLastRecvPackTime = 0;
    private int mLastRecvPackTimerInterval = 0;
    private long mLastSendPackTime = 0;
    /**
     * mStableIpport is the address in use when probing started. It is the only address DetectHBMgr
     * connects to, and detect mode falls back to LC while it is empty.
     */
    protected int mStableRecvLcHbCnt = 0;
    protected String mStableIpport = null;
    /**
     * Interval state shared across managers. mSuccHbTime is the longest idle gap a reply has
     * proven, mCurHbTime is the gap under test, and mCurTimeInterval is the next timer wait.
     * Example on Wi-Fi: the first probing tick sets 270000 and 330000; a one-byte reply then makes
     * mSuccHbTime 270000, and the following round makes it 330000.
     */
    protected int mSuccHbTime = mMinHbTime;
    protected int mCurHbTime = mSuccHbTime;
    protected int mCurTimeInterval = mCurHbTime;
    /**
     * mFailCntOnDetectHb counts failures while the interval is being lengthened, and
     * mFailCntOnStableDetectHb counts failures at the checked interval. LCHBMgr zeroes both when
     * probing starts. mHbIntervalCheck limits the 10 s cut of mSuccHbTime to once per probing run.
     */
    protected int mFailCntOnDetectHb = 0;
    protected int mFailCntOnStableDetectHb = 0;
    protected boolean mHbIntervalCheck = false;

    /**
     * The push manager receives status reports, data and failure notices, and the two proxies do
     * the actual connects and sends. mHBMgr is the single active manager; every timer callback
     * compares itself against it first.
     */
    private PushManager mPushMgr = null;
    private LongConnProxy.LongConnApi mLcProxryClient = null;
    private ShortConnProxy.ShortConnApi mScProxyClient = null;
    private HBManagerBase mHBMgr = null;

    /**
     * startHeartBeat creates this with the object as callback, bound to the calling thread's
     * Looper. Queued mode switches therefore run on that thread.
     */
    Handler handler = null;

    /**
     * 短连接成功后尝试切换到长连接的时间策略
     */
    private int mScTryLcPackShreshold = 1;
    /**
     * mScStartTime is when mScTryLcTimer was last started from a stopped state; the callback below
     * turns the minutes since then into mScTryLcPackShreshold.
     */
    private long mScStartTime = 0;
    private ScTryLcTimer mScTryLcTimer = new ScTryLcTimer(new TimerCallback() {
        @Override
        public boolean onTimeout(TimerTag p) {
            // Maps elapsed minutes to the threshold: under 12 gives 1, 12 to 29 gives 2, 30 to 59
            // gives 3, and 60 or more gives 7 and returns false. For example, at 25 minutes the
            // threshold is 2, so SCHBMgr needs two connected ticks on one short connection before
            // it tries a long one.
            long minutes = (System.currentTimeMillis() - mScStartTime) / 60000;
            if (minutes < 12) {
                mScTryLcPackShreshold = 1;
            } else if (12 <= minutes && minutes < 30) {
                mScTryLcPackShreshold = 2;
            } else if (30 <= minutes && minutes < 60) {
                mScTryLcPackShreshold = 3;
            } else if (60 <= minutes) {
                mScTryLcPackShreshold = 7;
                logD(TAG,"mScTryLcTimer.onTimerExpired minutes=" + minutes + " mScTryLcPackShreshold=" + mScTryLcPackShreshold);
                return false;
            }

            logD(TAG, "mScTryLcTimer.onTimerExpired minutes=" + minutes + " mScTryLcPackShreshold=" + mScTryLcPackShreshold);
            return true;
        }
    }, true);

    /**
     * Static flag that ScTryLcTimer.start checks. While it is set, repeated starts by later
     * short-connection managers keep the original mScStartTime, so the threshold keeps growing
     * until stop clears the flag.
     */
    private static boolean mIsStarted = false;
    private static int gCounter = 0;

    public static int getSessionId() {

        // The counter is incremented under the TAG lock, so concurrent callers get distinct
        // values. It yields 1 through 10001: the call that returns 10001 resets the counter to 0,
        // so the next call returns 1.
        int c = 0;
        synchronized (TAG) {
            gCounter++;
            c = gCounter;
            if (gCounter > 10000) {
                gCounter = 0;
            }
        }
        return c;
    }

    public HeartbeatManager(PushManager pushMgr, LongConnProxy.LongConnApi lcProxryClient, ShortConnProxy.ShortConnApi scProxryClient) {
        mPushMgr = pushMgr;
        mLcProxryClient = lcProxryClient;
        mScProxyClient = scProxryClient;
    }

    /**
     * 进入长连接正式场景
     */
    public void startHeartBeat() {
        // Acts only from idle, so a call while any mode is running changes nothing. The Handler is
        // created once and kept across later resets.
        if (mode != HB_MODE_IDLE) {
            return;
        }

        if (handler == null) {
            handler = new Handler(this);
        }

        startMode(HB_MODE_LC);
    }

    /**
     * 强制停止
     */
    public void reset() {
        // This goes through startMode, which rebuilds the address list and reports no server if
        // that list is empty.
        if (mode != HB_MODE_IDLE) {
            // The Handler and the outer interval state are kept, so a later startHeartBeat resumes
            // from the current mSuccHbTime.
            LogUtil.LogD(TAG, "reset...");
            startMode(HB_MODE_IDLE);
        }
    }

    public void resetHeartBeatInterval(int hbInterval) {
        try  {
            if (mHBMgr != null) {
                // Converts seconds to milliseconds, so 300 becomes 300000. The value goes only to
                // the current manager: each manager built later by startMode starts again from its
                // default 270000. In long-connection mode on mobile, setHBInterval may replace it
                // with a stored or APN-based value. Does nothing while no manager exists.
                hbInterval = hbInterval * 1000;
                LogUtil.LogD(TAG, "resetHeartBeatInterval...valueMs=" + hbInterval);
                mHBMgr.setHBInterval(hbInterval);
                // Push status is reported only when a manager took the new interval. Any exception
                // is logged and not passed on.
                mPushMgr.reportStatus();
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, e);
        }
    }

    public int getHBMode() {
        return mode;
    }

    public double getInterval() {
        if (mHBMgr != null) {
            // Converts mSuccHbTime from milliseconds to minutes, so 270000 becomes 4.5. Returns
            // 0.0 while no manager is running.
            return mSuccHbTime/1000.0/60;
        }
        return 0.0d;
    }

    public static void refreshState() {
        boolean isNormalEnv = NetEnvController.getInstance().isNormalEnv();
        // The list is cleared before any early return. Stale addresses therefore never remain, and
        // with a server override the fallback list stays empty.
        mIpPortList.clear();
        // With the address setting, the push servers come only from the getIpList answer.
        if (RunEnv.getServerOverride() != null) {
            return;
        }

        int size = 0;
        if (isNormalEnv) {
            String ip = null;
            // On Wi-Fi the host is resolved through DNS on every refresh. On mobile a cached
            // address is used first, and a freshly resolved address is cached only when the cache
            // was empty. A failed lookup is logged and leaves ip null, so no fallback entries are
            // added.
            if (QuaUtil.isWifiNet()) {
                try {
                    InetAddress adr = InetAddress.getByName(mDomain);
                    ip = adr.getHostAddress();
                    LogUtil.LogD(TAG, "wifi checkNetEnvConfig parse mDomain=" + mDomain + " to ip=" + ip);
                } catch (Throwable e) {
                    LogUtil.LogW(TAG, e);
                }
            } else {
                ip = UserInfo.getInstance().getIp(UserInfo.eSvrType.PUSHSOCKET);
                LogUtil.LogD(TAG, "mobile form file, checkNetEnvConfig parse mDomain=" + mDomain + " to ip=" + ip);
                if (StringUtil2.isEmpty(ip)) {
                    try {
                        InetAddress adr = InetAddress.getByName(mDomain);
                        ip = adr.getHostAddress();
                        LogUtil.LogD(TAG, "mobile checkNetEnvConfig parse mDomain=" + mDomain + " to ip=" + ip);
                    } catch (Throwable e) {
                        LogUtil.LogW(TAG, e);
                    }
                    if (!StringUtil2.isEmpty(ip)) {
                        UserInfo.getInstance().saveIp(UserInfo.eSvrType.PUSHSOCKET, ip);
                    }
                }
            }

            // Pairs the single address with every port. For example, a resolved address A gives
            // "A:80", "A:443" and "A:8080", in that order.
            if (!StringUtil2.isEmpty(ip)) {
                size = mDomainPort.length;
                for (int i = 0; i < size; i++) {
                    String port = mDomainPort[i];
                    String ipPort = ip + ":" + port;
                    mIpPortList.add(ipPort);
                }
            }
        } else {
            // Outside the normal environment no lookup is done, and the fixed list is copied as it
            // stands.
            for(String ipPort : mIpPort2) {
                mIpPortList.add(ipPort);
            }
        }
    }

    private void sendMsgToWork(int what, final int mode, Object obj, long delay) {
        // arg1 carries the mode that handleMessage passes to startMode. obj is stored, but
        // handleMessage does not read it.
        final Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = mode;
        msg.obj = obj;

        // The message is queued with its delay, so removeMessages(HB_SWITCH_MODE) can drop it
        // while it is pending. handler is created only by startHeartBeat, so this must not be
        // reached before that.
        handler.sendMessageDelayed(msg, delay);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only HB_SWITCH_MODE is acted on. A Throwable from the switch is logged so it does not
        // escape into the Looper. Returning false lets the Handler's own handleMessage run as
        // well, and a plain Handler does nothing there.
        try {
            if (msg.what == HB_SWITCH_MODE) {
                startMode(msg.arg1);
            }
        } catch (Throwable e) {
            LogUtil.LogW(TAG, e);
        }
        return false;
    }

    public boolean checkIfPhoneSleep() {
        long now = System.currentTimeMillis();
        // Reports true only when three conditions hold: the last reply is over 20 minutes old, it
        // is also older than the interval that was in force at that reply, and the last
        // long-connection send is over 5 minutes old. Example: a reply 25 minutes ago, a recorded
        // interval of 390000 ms and a send 6 minutes ago give true.
        long diff= now - mLastRecvPackTime;
        long threshold = 20*60*1000;//20分钟

        long recvPackInterval = mLastRecvPackTimerInterval;
        LogUtil.LogD(TAG, "checkIfPhoneSleep diff=" + diff + " threshold=" + threshold + " lastRecvPackTimerInterval=" + recvPackInterval);

        long diff2 = now - mLastSendPackTime;
        long threshold2 = 5*60*1000;
        LogUtil.LogD(TAG, "checkIfPhoneSleep diff2=" + diff2 + " threshold2=" + threshold2);

        return diff > threshold && diff > recvPackInterval && diff2 > threshold2;
    }

    /**
     * 切换心跳模式
     * @param hbMode
     */
    void startMode(int hbMode) {
        // Clearing pending switches first means a switch queued by the old manager cannot override
        // the mode chosen here.
        if (handler != null) {
            // Messages in the queue with this what code are removed, including switches
            // scheduled through sendMsgToWork whose delay has not yet ended.
            handler.removeMessages(HB_SWITCH_MODE);
        }

        LinkedList<ConnInfo> connInfoList = new LinkedList<ConnInfo>();

        // Stored server addresses come first in list order. Entries without exactly one colon are
        // skipped, and a port that is not a number is logged and skipped.
        ArrayList<String> ipPortList = UserInfo.getInstance().getIpList(UserInfo.eSvrType.PUSHSOCKET);
        String apntype = NetworkUtil.getApnType();
        LogUtil.LogD(TAG, "switchHBMODE apntype=" + apntype + " svrIpList=" + ipPortList + " svrIpList.size=" + (ipPortList == null ? 0 : ipPortList.size()));

        if (ipPortList != null && ipPortList.size() != 0) {
            for (String ip : ipPortList) {
                try {
                    String ipPort[] = ip.split(":");
                    if (ipPort.length == 2) {
                        ConnInfo mipInfo = new ConnInfo();
                        mipInfo.setIpPort(ipPort[0], Integer.valueOf(ipPort[1]));
                        connInfoList.add(mipInfo);
                    }
                } catch (Throwable e) {
                    LogUtil.LogW(TAG, e);
                }
            }
        }

        // 最近一次可用的ip放在首位
        try {
            // The last address that answered is moved to the front: the short-connection one for
            // HB_MODE_SC, and the long-connection one for every other mode. A duplicate later in
            // the list collapses in the manager's LinkedHashMap, which keeps the key at its first
            // position.
            String resultIpPort = NetSceneIpInfo.getInstance().getIpPort(
                    (hbMode != HB_MODE_SC) ? NetSceneIpInfo.eNetSceneSvrType.PUSHSOCKET_LC : NetSceneIpInfo.eNetSceneSvrType.PUSHSOCKET_SC);
            if (!StringUtil2.isEmpty(resultIpPort)) {
                String tmp[] = resultIpPort.split(":");
                ConnInfo mipInfo = new ConnInfo();
                mipInfo.setIpPort(tmp[0], Integer.valueOf(tmp[1]));
                connInfoList.addFirst(mipInfo);
            }
        } catch (Exception e) {
            LogUtil.LogW(TAG, e);
        }

        // Outside the normal environment the stored and last-used addresses are dropped, leaving
        // only mIpPortList, which refreshState filled from the fixed list.
        if (!NetEnvController.getInstance().isNormalEnv()) {
            connInfoList.clear();
        }
        // Fallback addresses go last. An entry without a colon or with a bad port throws, and is
        // logged and skipped.
        for(String ip : mIpPortList)// 追加到尾部
        {
            try {
                String ipPort[] = ip.split(":");
                ConnInfo mipInfo = new ConnInfo();
                mipInfo.setIpPort(ipPort[0], Integer.valueOf(ipPort[1]));
                connInfoList.addLast(mipInfo);
            } catch (Exception e) {
                LogUtil.LogW(TAG, e);
            }
        }
        logD(TAG, "HeartbeatManager iplist:");
        for(ConnInfo cinfo : connInfoList) {
            if (cinfo == null)
                continue;
            logD(TAG, "hb ip=" + cinfo.mIp + " port=" + cinfo.mPort);
        }

        // With no address at all, the push manager is told the server is down and everything stops
        // here. This happens even when the target is idle; mode is not set to hbMode and
        // reportStatus is not called.
        if (connInfoList.size() == 0) {
            mPushMgr.onServerCrash();
            logD(TAG, "HeartbeatManager reset mode=HB_MODE_IDLE...");
            mScTryLcTimer.stop();//失败后清空
            mHBMgr = null;
            mode = HB_MODE_IDLE;
            return;
        }

        // The reconnect delay is recomputed on every switch, so later queued retries follow the
        // current network type.
        if (QuaUtil.isWifiNet()) {
            LC_HB_RECONNTECT_INTERVAL = 0;
        } else {
            LC_HB_RECONNTECT_INTERVAL = LC_HB_RECONNTECT_INTERVAL_THRESHOLD;
        }

        // mode changes before the network check. When the network is down, the recursive switch to
        // idle overwrites it, and the return skips the outer reportStatus.
        mode = hbMode;

        logD(TAG, "hb switch to mode: " + mode);

        if (mode == HB_MODE_LC) {
            logD(TAG, "HeartbeatManager switchHBMODE mode=HB_MODE_LC...");

            boolean isConn = checkSysNetModuleIfConn();
            if (!isConn) {
                mPushMgr.onNetworkBreak();
                startMode(HB_MODE_IDLE);
                return;
            }

            // The manager is registered as long-connection listener before startHB, so callbacks
            // raised during the connect reach it. startHB returns false when no address connected,
            // and short-connection mode is then queued.
            mHBMgr = null;
            mHBMgr = new LCHBMgr(connInfoList);
            mPushMgr.setLongConnListener((LongConnProxy.LongConnCallback)mHBMgr);

            boolean ret = mHBMgr.startHB();
            if (!ret) {
                sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC, null, LC_HB_RECONNTECT_INTERVAL);
            }

        } else if (mode == HB_MODE_SC) {
            logD(TAG, "HeartbeatManager switchHBMODE mode=HB_MODE_SC...");

            boolean isConn = checkSysNetModuleIfConn();
            if (!isConn) {
                mPushMgr.onNetworkBreak();
                startMode(HB_MODE_IDLE);
                return;
            }

            // The push manager becomes the observer, so short-connection replies reach it as data.
            // If no address accepts the first post, a long connection is tried after the delay.
            mHBMgr = null;
            mHBMgr = new SCHBMgr(connInfoList);
            SCHBMgr scHBMgr = ((SCHBMgr)mHBMgr);
            scHBMgr.setScHbDataObserver(mPushMgr);

            boolean ret = mHBMgr.startHB();
            if (!ret) {
                sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC_NOK_TRY_LC, null, LC_HB_RECONNTECT_INTERVAL);
            }

        } else if (mode == HB_MODE_SC_NOK_TRY_LC) {
            // Last fallback: if this long-connection attempt finds no address, the manager goes
            // idle and reports the server as down. Nothing is queued.
            logD(TAG, "HeartbeatManager switchHBMODE mode=HB_MODE_SC_NOK_TRY_LC...");

            boolean isConn = checkSysNetModuleIfConn();
            if (!isConn) {
                mPushMgr.onNetworkBreak();
                startMode(HB_MODE_IDLE);
                return;
            }

            mHBMgr = null;
            mHBMgr = new LCHBMgr(connInfoList);
            mPushMgr.setLongConnListener((LongConnProxy.LongConnCallback)mHBMgr);

            boolean ret = mHBMgr.startHB();
            if (!ret) {
                startMode(HB_MODE_IDLE);
                mPushMgr.onServerCrash();
            }

        } else if (mode == HB_MODE_SC_OK_TRY_LC) {
            // Short heartbeats were working, so a failed long-connection attempt here returns to
            // short-connection mode instead of going idle.
            logD(TAG, "HeartbeatManager switchHBMODE mode=HB_MODE_SC_OK_TRY_LC...");

            boolean isConn = checkSysNetModuleIfConn();
            if (!isConn) {
                mPushMgr.onNetworkBreak();
                startMode(HB_MODE_IDLE);
                return;
            }

            mHBMgr = null;
            mHBMgr = new LCHBMgr(connInfoList);
            mPushMgr.setLongConnListener((LongConnProxy.LongConnCallback)mHBMgr);

            boolean ret = mHBMgr.startHB();
            if (!ret) {
                sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC, null, LC_HB_RECONNTECT_INTERVAL);
            }

        } else if (mode == HB_MODE_DO_DETECT_HB) {
            logD(TAG, "HeartbeatManager reset mode=HB_MODE_DO_DETECT_HB...");

            boolean isConn = checkSysNetModuleIfConn();
            if (!isConn) {
                mPushMgr.onNetworkBreak();
                logD(TAG, "HeartbeatManager quit HB_MODE_DO_DETECT_HB 1...");
                startMode(HB_MODE_IDLE);
                return;
            }

            // Detect mode needs the address recorded when LCHBMgr began probing. Without one, or
            // if connecting to it fails, long-connection mode is queued.
            if (!StringUtil2.isEmpty(mStableIpport)) {
                mHBMgr = null;
                mHBMgr = new DetectHBMgr(connInfoList);
                mPushMgr.setLongConnListener((LongConnProxy.LongConnCallback)mHBMgr);

                boolean ret = mHBMgr.startHB();
                if (!ret) {
                    logD(TAG, "HeartbeatManager quit HB_MODE_DO_DETECT_HB 2...");
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_LC, null, LC_HB_RECONNTECT_INTERVAL);
                }
            } else {
                sendMsgToWork(HB_SWITCH_MODE, HB_MODE_LC, null, LC_HB_RECONNTECT_INTERVAL);
            }

        } else if (mode == HB_MODE_IDLE) {
            // Dropping mHBMgr makes the pending timers of the old manager return without acting.
            // The try-long timer is stopped so its start time resets next time.
            logD(TAG, "HeartbeatManager reset mode=HB_MODE_IDLE...");
            mScTryLcTimer.stop();//失败后清空
            mHBMgr = null;
        }

        // Every switch that reaches this point reports status once, including the switch to idle.
        mPushMgr.reportStatus();
    }

    private boolean checkSysNetModuleIfConn() {
        boolean ret = true;
        try {
            // If the availability check throws, ret keeps its default of true, so work continues
            // as if the network were up.
            ret = NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext);
            if (!ret) {
                logD(TAG, "HeartbeatManager check sysNetModule is not work...");
            }
        } catch (Throwable e) {
        }

        return ret;
    }

    public boolean sendData(byte data[]) {
        boolean ret = false;
        // Messages go through whichever manager is active. With none, the data is not sent and
        // false is returned.
        if (mHBMgr != null) {
            ret = mHBMgr.doSendMsg2Svr(data);
        }
        return ret;
    }

    private void logD(String tag, String msg) {
    	// Writes the message both to the debug output and to the log under the given tag.
    	DebugOutput.outputDebug(msg);
        LogUtil.LogD(tag, msg);
    }

    private void logDGreen(String tag, String msg) {
    	DebugOutput.outputDebugGreen(msg);
    	LogUtil.LogD(tag, msg);
    }

    /**
     * Keeps the static mIsStarted flag in step with the timer, so the try-long schedule is
     * measured from the first short-connection success after a stop.
     */
    public class ScTryLcTimer extends HeartBeatTimer {
        public ScTryLcTimer(TimerCallback callback, boolean isRepeat) {
            super(callback, isRepeat);
        }

        public void stop() {
            super.cancel();
            mIsStarted = false;
            LogUtil.LogD(TAG, "ScTryLcTimer.stopTimer...");
        }

        public void start(long intervalMs) {
            if (!mIsStarted) {
                LogUtil.LogD(TAG, "ScTryLcTimer.startTimer... start");
                // Only the first start after a stop resets the threshold to 1 and records the
                // start time. Later calls return without restarting the timer.
                mIsStarted = true;

                mScTryLcPackShreshold = 1;
                mScStartTime = System.currentTimeMillis();
                super.start(intervalMs);
            }
        }
    }
    /**
    * 心跳管理基类
    */
    public abstract class HBManagerBase {
    	
    	/**
    	 * TIMER_INTERVAL_POLL is the wait after a connect before an address is judged by whether
    	 * it replied. overtime_threshold is how long a connected send may go without a reply.
    	 * overtime_packs_threshold_poll is the number of sends after which a replying address
    	 * counts as connected.
    	 */
    	protected static final int TIMER_INTERVAL_POLL = 20 * 1000;
        protected static final int overtime_packs_threshold_poll = 1;
        protected static final int overtime_threshold = 120 * 1000;

        /**
         * Heartbeat period for this manager only. Each manager starts at 270000 ms, and
         * setHBInterval may change it.
         */
        protected int TIMER_INTERVAL = 270000;

        /**
         * Per-attempt state. mCurTryLastRecvPackTime stays 0 until the current address replies.
         * mCurConnLastRecvPackTime is reset to 0 before each connected heartbeat, so a 0 later
         * means no reply to it. mConnRecvCnt and mConnTotalTime feed the average reply time.
         */
        protected String mCurTryIp = null;
        protected int mCurTryPort = 0;
        protected long mCurTrySendPackCnt = 0;
        protected long mCurTryLastRecvPackTime = 0;
        protected long mCurConnLastRecvPackTime = 0;
        protected int mConnRecvCnt = 0;
        protected long mConnTotalTime = 0;
        protected long mStartSendPackTime = 0;
        protected boolean mSwitch2ShortPack = false;


        //Map<String, ConnInfo> 返回的原始数据，默认去重
        //先进先出，ipPort :ConnInfo
        protected Map<String, ConnInfo> mIpMap = new LinkedHashMap<String, ConnInfo>();

        public HBManagerBase() {

        }

        /**
         * Starts a new statistics session with a fresh id, then tries addresses in order. Returns
         * false only when none accepted the first heartbeat.
         */
        public boolean startHB() {
            boolean ret = false;
            pushStatStep0();
            ret = pollIpList();
            return ret;
        }

        protected boolean pollIpList() {
            boolean ret = false;
            String ip = null;

            // Walks the map in insertion order, so the last working address is tried first. Null
            // or empty entries and addresses whose first heartbeat fails are removed, and the loop
            // stops at the first success. The map therefore holds only untried or working
            // addresses.
            Iterator<Map.Entry<String, ConnInfo>> it = mIpMap.entrySet().iterator();
            while(it.hasNext()) {
                // The status is reset to polling before each try, because the first timer tick of
                // the chosen address reads it.
                setPollingStatus();
                Map.Entry<String, ConnInfo> en = it.next();
                if(en == null || StringUtil2.isEmpty(en.getKey()) || en.getValue() == null) {
                    it.remove();
                    continue;
                }

                ConnInfo connInfo = en.getValue();
                ip = connInfo.mIp;
                int port = connInfo.mPort;

                if (mode == HB_MODE_LC) {
                    logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_POLLING_IP tryDoHeartBeat ip=" + ip + " port=" + port);
                } else if (mode == HB_MODE_DO_DETECT_HB) {
                    logD(TAG, "DetectHBMgr mDtHBStatus=DETECT_HB_STATUS_POLLING_IP tryDoHeartBeat ip=" + ip + " port=" + port);
                } else {
                    logD(TAG, "SCHBMgr mSCHBStatus=SCHB_STATUS_POLLING_IP tryDoHeartBeat ip=" + ip + " port=" + port);
                }

                if (tryDoHeartBeat(ip, port)) {
                    ret = true;
                    logD("TAG", "tryDoHeartBeat return ok");
                    break;
                } else {
                    it.remove();
                    logD(TAG, "pollIpList mIpMap iterator.remove ip=" + ip);
                }
            }

            return ret;
        }

        public void setHBInterval(int timeInterval) {
            TIMER_INTERVAL = timeInterval;

            // Mobile values apply only in long-connection mode off Wi-Fi. A stored mobile interval
            // is used if it is nonzero and its stored time for the current APN type is under 24
            // hours old. Otherwise a stale nonzero value is cleared, and the two named APN types
            // get 390000 ms, 6.5 minutes, in place of the given value.
            if (mode == HB_MODE_LC && !QuaUtil.isWifiNet()) {
                String apntype = NetworkUtil.getApnType();
                int detectInterval = UserInfo.getInstance().getMobileHbInterval();
                long detectTime = UserInfo.getInstance().getTimeFor(apntype);

                long cur = System.currentTimeMillis();
                long diff = cur - detectTime;
                long threshold = 24*3600*1000;

                if ((detectInterval != 0) && (diff < threshold)) {
                    TIMER_INTERVAL = detectInterval;
                    // mCurHbTime is updated too, so the next probing run starts from this
                    // interval.
                    mCurHbTime = TIMER_INTERVAL;
                    LogUtil.LogD(TAG, "setHBInterval have mobile detectInterval TIMER_INTERVAL=" + TIMER_INTERVAL + " (" + (TIMER_INTERVAL/1000.0/60) + "m)");
                } else {
                    if (detectInterval != 0) {
                        LogUtil.LogD(TAG, "setHBInterval clear mobile detectInterval apntype=" + apntype + " detectInterval=" + detectInterval + " diff=" + diff + " threshold=" + threshold);
                        UserInfo.getInstance().saveMobileHbInterval(0);
                    }
                    if ("3gnet".equals(apntype) || "ctnet".equals(apntype)) {
                        TIMER_INTERVAL = 6*60*1000 + 30*1000;
                        mCurHbTime = TIMER_INTERVAL;
                        LogUtil.LogD(TAG, "setHBInterval 3gnet ctnet TIMER_INTERVAL=" + TIMER_INTERVAL + " (" + (TIMER_INTERVAL/1000.0/60) + "m)");
                    }
                }
            }
        }

        protected boolean checkIfTryStageOverTime() {
            boolean ret = false;
            // True while the current address has not replied since its first heartbeat. This is
            // the polling-stage timeout test.
            if (mCurTryLastRecvPackTime == 0) {
                ret = true;
            }
            return ret;
        }

        protected boolean checkIfTryStageCConnectOK() {
            boolean ret = false;
            // True once at least one heartbeat went to the current address. Each tryDoHeartBeat
            // sets the count to 1 before the poll timer starts.
            if (mCurTrySendPackCnt >= overtime_packs_threshold_poll) {
                ret = true;
            }
            return ret;
        }

        protected boolean checkIfConnStageOverTime() {
            boolean ret = false;
            // True when no reply arrived since the last reset to 0, which each connected tick does
            // just before sending.
            if (mCurConnLastRecvPackTime == 0) {
                ret = true;
            }
            return ret;
        }

        /**
         * setPollingStatus sets the subclass's polling status before each try. tryDoHeartBeat
         * connects or sends to one address and starts the poll timer on success. doSendMsg2Svr
         * sends application data over the current link.
         */
        abstract protected void setPollingStatus();
        abstract protected boolean tryDoHeartBeat(String ip, int port);
        abstract protected boolean doSendMsg2Svr(byte msgBody[]);


        public void pushStatStep0() {
            // Gives PushStat a new session id at each startHB, so attempts by successive managers
            // are counted separately.
            PushStat.getInstance().setSessionId(getSessionId());
        }

        public void pushStatStep1(String ip, int port) {
            // Records request details only until the current address first replies, so later
            // heartbeats on a working link leave the start time and server unchanged.
            if (mCurTryLastRecvPackTime != 0) {
                return;
            }
            try {
                PushStat.getInstance().resetAllFiled();
                PushStat.getInstance().setReqStartTime( System.currentTimeMillis());
                PushStat.getInstance().setServerIp(ip + ":" + port);

                int apnType = NetworkUtil.getNetType(ContextHolder2.getInstance().appContext);
                // The net type from NetworkUtil is mapped to the 0..4 code PushStat takes. Any other
                // value becomes 0.
                switch (apnType) {
                    case 4:
                        apnType = 1;
                        break;
                    case 8:
                        apnType = 2;
                        break;
                    case 16:
                        apnType = 3;
                        break;
                    case 17:
                        apnType = 4;
                        break;
                    default:
                        apnType = 0;
                        break;
                }
                PushStat.getInstance().setApnType(apnType);

                // A map holding one address at this point means the last remaining address is
                // being tried, and PushStat is told so.
                if (mIpMap.size() == 1) {
                    PushStat.getInstance().setTryLastIp();
                }
            } catch (Exception e) {
                LogUtil.LogE(TAG, e);
            }

        }

        public void pushStatStep2(int reqType) {
            // Like step 1, the request type is recorded only before the first reply. Callers pass
            // 1 for long and 2 for short heartbeats.
            if (mCurTryLastRecvPackTime != 0) {
                return;
            }
            PushStat.getInstance().setReqType(reqType);
        }

        public void pushStatStep3() {
            // Counts heartbeats sent after the link first replied; doSendHbPack calls it only in
            // that case.
            PushStat.getInstance().addHbCount();
        }

        public void pushStatStep4(int errCode) {
            long ti = 0;
            // Average reply time in ms. For example, three replies totalling 900 ms give 300, and
            // no replies give 0. Callers pass 1 for a reply or close, -1 or -2 for errors with or
            // without network, -3 for a failed send and -4 for a timeout.
            if (mConnRecvCnt != 0) {
                ti = mConnTotalTime/mConnRecvCnt;
            }
            PushStat.getInstance().setReqTi(ti);
            PushStat.getInstance().setErrorCode(errCode);
            PushStat.getInstance().setReqFinishTime( System.currentTimeMillis());
        }
    }

    /**
     * Receiver for raw short-connection replies. startMode registers the push manager, and SCHBMgr
     * passes each non-empty reply on.
     */
    public interface HeartbeatListener {
        public void onResponse(byte response[], int responseSize);
    }

    /**
     * @ClassName: SCHBMgr
     * @Description: 短连接心跳管理器
     */
    public class SCHBMgr extends HBManagerBase implements ShortConnProxy.ShortConnCallback  {
        /**
         * Short-connection states. Polling becomes CONNECTED_OK when an address replies within 20
         * s. A failed send, a missed reply or enough connected ticks then set one of the other
         * states, and processNextActions turns that state into a queued mode switch.
         */
        private static final int SCHB_STATUS_INIT = 0;
        private static final int SCHB_STATUS_POLLING_IP = 1;
        private static final int SCHB_STATUS_ALL_IP_NOK = 2;
        private static final int SCHB_STATUS_CONNECTED_OK = 3;
        private static final int SCHB_STATUS_CONNECTED_SEND_FAIL = 4;
        private static final int SCHB_STATUS_CONNECTED_OVERTIME = 5;
        private static final int SCHB_STATUS_CONNECTED_CLOSE = 6;
        private static final int SCHB_STATUS_CONNECTED_OK_2_TRY_LC = 7;

        /**
         * Current short-connection state, read by both timers and processNextActions.
         */
        private int mCurHBStatus = SCHB_STATUS_INIT;
        private HeartbeatListener mScHbDataObserver = null;

        /**
         * Ticks spent connected on this address. When it reaches mScTryLcPackShreshold, the
         * manager leaves for a long-connection attempt.
         */
        private int mCurScConnectedRecvPackCnt = 0;
        private static final int to_sc_ok_try_lc_threshold = 20;

        private boolean checkIfSwitch_2_SC_OK_TRY_LC() {
            boolean ret = false;
            logD(TAG, "SC.checkIfSwitch_2_SC_OK_TRY_LC mCurScConnectedRecvPackCnt="
                    + mCurScConnectedRecvPackCnt + " mScTryLcPackShreshold=" + mScTryLcPackShreshold);
            // For example, with a threshold of 2 the first connected tick leaves the count at 1
            // and keeps posting; the second tick switches.
            if (mCurScConnectedRecvPackCnt >= mScTryLcPackShreshold) {
                ret = true;
            }
            return ret;
        }

        /**
         * Repeating heartbeat timer. The polling branch returns true after sending another post,
         * and every other branch returns false and restarts the timer itself where needed.
         */
        private Timer2 mScHbTimer = new HeartBeatTimer(new TimerCallback() {

            @Override
            public boolean onTimeout(TimerTag p) {
                boolean ret = false;

                // A timer left over from a replaced manager returns at once.
                if (mHBMgr != SCHBMgr.this) {
                    return ret;
                }

                if (mCurHBStatus == SCHB_STATUS_CONNECTED_OK) {
                    logD(TAG, "SCHBMgr mSCHBStatus=SCHB_STATUS_CONNECTED_OK... mHBMgr=" + SCHBMgr.this);

                    // The count rises before any send, so reaching the threshold switches without
                    // posting again on this tick.
                    mCurScConnectedRecvPackCnt++;
                    if (checkIfSwitch_2_SC_OK_TRY_LC()) {
                        mCurHBStatus = SCHB_STATUS_CONNECTED_OK_2_TRY_LC;
                        logD(TAG, "SCHBMgr mSCHBStatus=SCHB_STATUS_CONNECTED_OK_2_TRY_LC...");

                        processNextActions(p.name);
                        return ret;
                    }

                    // Clearing the reply time lets the over-timer tell whether this post got an
                    // answer. A failed post is retried once before the link is treated as a send
                    // failure.
                    mCurConnLastRecvPackTime = 0;
                    boolean sendFlg = doSendPack(mCurTryIp, mCurTryPort);
                    if (!sendFlg) {
                        sendFlg = doSendPack(mCurTryIp, mCurTryPort);
                        if (!sendFlg) {
                            mCurHBStatus = SCHB_STATUS_CONNECTED_SEND_FAIL;
                            logD(TAG, "SCHBMgr mSCHBStatus=SCHB_STATUS_CONNECTED_SEND_FAIL...");

                            processNextActions(p.name);
                            return ret;
                        }
                    }

                    // The next heartbeat is due after TIMER_INTERVAL, and the over-timer checks
                    // for a reply after 120 s.
                    mScHbTimer.start(TIMER_INTERVAL, p);
                    mScHbOverTimer.start(overtime_threshold, p);

                    ret = false;
                } else if (mCurHBStatus == SCHB_STATUS_POLLING_IP) {
                    // No reply within the 20 s poll means this address is dropped and the next one
                    // is tried.
                    if (checkIfTryStageOverTime()) {
                        processNextActions(p.name);
                        return ret;
                    }

                    if (checkIfTryStageCConnectOK()) {
                        mCurHBStatus = SCHB_STATUS_CONNECTED_OK;
                        logD(TAG, "SCHBMgr mSCHBStatus=SCHB_STATUS_CONNECTED_OK... mHBMgr=" + SCHBMgr.this);

                        // The poll tick already came 20 s after the first post, so the first
                        // connected heartbeat waits TIMER_INTERVAL minus 20 s. For example, 270000
                        // gives 250000. The try-long timer starts here and keeps its first start
                        // time if it is already running.
                        mScHbTimer.cancel();

                        mSwitch2ShortPack = true;
                        int delay = (TIMER_INTERVAL - TIMER_INTERVAL_POLL);
                        mCurScConnectedRecvPackCnt = 0;
                        mScTryLcTimer.start(SC_TRY_LC_TIMER_INTERVAL);

                        if (delay > 0) {
                            logD(TAG, "SCHBMgr switch to mSCHBStatus=SCHB_STATUS_CONNECTED_OK 1 delay=" + delay);
                            mScHbTimer.start(delay, p);
                        } else {
                            // With a zero or negative delay, the heartbeat is posted right away
                            // using the same clear-and-retry-once rule as the connected branch.
                            mCurConnLastRecvPackTime = 0;
                            getOuterManager().logD(TAG, "SCHBMgr switch to mSCHBStatus=SCHB_STATUS_CONNECTED_OK 1 no delay=" + delay);

                            boolean sendFlg = doSendPack(mCurTryIp, mCurTryPort);
                            if (!sendFlg) {
                                sendFlg = doSendPack(mCurTryIp, mCurTryPort);
                                if (!sendFlg) {
                                    mCurHBStatus = SCHB_STATUS_CONNECTED_SEND_FAIL;
                                    processNextActions(p.name);
                                    return ret;
                                }
                            }

                            logD(TAG, "mScHbTimer.start() TIMER_INTERVAL=" + TIMER_INTERVAL);
                            mScHbTimer.start(TIMER_INTERVAL, p);
                            mScHbOverTimer.start(overtime_threshold, p);
                        }
                    } else {
                        // Sends another poll post, with one retry, and counts it. Returning true
                        // keeps the repeating poll going.
                        boolean sendFlg = doSendPack(mCurTryIp, mCurTryPort);
                        if (!sendFlg) {
                            sendFlg = doSendPack(mCurTryIp, mCurTryPort);
                            if (!sendFlg) {
                                processNextActions(p.name);
                                return ret;
                            }
                        }

                        ret = true;
                        mCurTrySendPackCnt++;
                    }
                }
                return ret;
            }

        }, true);

        /**
         * One-shot timer, started 120 s after each connected post. If no reply arrived by then,
         * the link is marked overtime and the manager leaves for a long-connection attempt.
         */
        private Timer2 mScHbOverTimer = new HandlerTimer(new TimerCallback() {

            @Override
            public boolean onTimeout(TimerTag p) {
                if (mHBMgr != SCHBMgr.this) {
                    return false;
                }

                if (mCurHBStatus == SCHB_STATUS_CONNECTED_OK) {
                    if (checkIfConnStageOverTime()) {
                        logD(TAG, "SCHBMgr mSCHBStatus=SCHB_STATUS_CONNECTED_OVERTIME... mHBMgr=" + SCHBMgr.this);

                        mCurHBStatus = SCHB_STATUS_CONNECTED_OVERTIME;
                        // The key is rebuilt from the current address, in the same ip:port form
                        // used by the map.
                        String oldIP = mCurTryIp + ":" + mCurTryPort;
                        processNextActions(oldIP);
                    }
                }
                return false;
            }

        }, false);

        public SCHBMgr(List<ConnInfo> ipList) {
            super();
            mSwitch2ShortPack = false;

            // Keys are ip:port. A repeated address keeps its first position, so the order set by
            // startMode survives.
            for (ConnInfo ipInfo : ipList) {
                String key = ipInfo.mIp + ":" + ipInfo.mPort;
                mIpMap.put(key, ipInfo);
            }
        }

        public void setScHbDataObserver(HeartbeatListener scHbDataObserver) {
            mScHbDataObserver = scHbDataObserver;
        }

        /**
         * Called by pollIpList before each address is tried.
         */
        protected void setPollingStatus() {
            mCurHBStatus = SCHBMgr.SCHB_STATUS_POLLING_IP;
        }

        private void processNextActions(String oldIP) {
            // The repeating timer is cancelled first so no further tick fires for a link being
            // abandoned.
            mScHbTimer.cancel();

            switch(mCurHBStatus) {
                // In polling, a timeout drops the address. Every connected failure, and reaching
                // the tick threshold, queues a mode switch after LC_HB_RECONNTECT_INTERVAL.
                case SCHB_STATUS_POLLING_IP:
                    pushStatStep4(-4);
                    tryNextIp(oldIP);
                    break;
                case SCHB_STATUS_CONNECTED_SEND_FAIL:
                    pushStatStep4(-3);
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC_NOK_TRY_LC, null, LC_HB_RECONNTECT_INTERVAL);
                    break;
                case SCHB_STATUS_CONNECTED_OVERTIME:
                    pushStatStep4(-4);
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC_NOK_TRY_LC, null, LC_HB_RECONNTECT_INTERVAL);
                    break;
                case SCHB_STATUS_CONNECTED_CLOSE:
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC_NOK_TRY_LC, null, LC_HB_RECONNTECT_INTERVAL);
                    break;
                case SCHB_STATUS_CONNECTED_OK_2_TRY_LC:
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC_OK_TRY_LC, null, LC_HB_RECONNTECT_INTERVAL);
                    break;
                default:
                    break;
            }
        }

        private void tryNextIp(String oldIP) {
            // oldIP comes from the timer tag or the current address. An address already removed is
            // not handled twice, so a second report for the same address returns here.
            synchronized (mIpMap) {
                logD(TAG, "SCHBMgr tryNextIp...oldIP=" + oldIP);

                //必须经过一次超时动作后，才会移动到下一个ip
                if (!mIpMap.containsKey(oldIP)) {
                    return;
                }

                mScHbTimer.cancel();
                mIpMap.remove(oldIP);
                logD(TAG, "SCHBMgr mIpMap.remove=" + oldIP + " mIpMap.size()=" + mIpMap.size());
            }

            boolean ret = false;
            // The remaining addresses are polled in order. When none accepts a post, a
            // long-connection attempt is queued as the last fallback.
            if (mIpMap.size() > 0) {
                ret = pollIpList();

                if (ret) return;
            }

            mCurHBStatus = SCHB_STATUS_ALL_IP_NOK;
            logD(TAG, "SCHBMgr mLCHBStatus=SCHB_STATUS_ALL_IP_NOK...");
            sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC_NOK_TRY_LC, null, LC_HB_RECONNTECT_INTERVAL);
        }

        /**
         * The first post decides whether the address is tried. On success the 20 s poll timer
         * starts with a tag named ip:port, which later comes back as oldIP to match the map key.
         */
        @Override
        protected boolean tryDoHeartBeat(String ip, int port) {
            logD(TAG, "SCHBMgr tryDoHeartBeat ip=" + ip + " port=" + port);

            // Reply tracking and average-time counters are cleared before each address, so results
            // from a dropped address are not counted.
            mCurTryLastRecvPackTime = 0;
            mConnRecvCnt = 0;
            mConnTotalTime = 0;

            boolean ret = doSendPack(ip, port);
            if (ret) {
                mCurTryIp = ip;
                mCurTryPort = port;
                mCurTrySendPackCnt = 0;

                mCurTrySendPackCnt++;
                String ipport = mCurTryIp + ":" + mCurTryPort;
                mScHbTimer.start(TIMER_INTERVAL_POLL, new TimerTag(ipport));
            }
            return ret;
        }

        private boolean doSendPack(String ip, int port) {
            boolean ret = false;
            // Heartbeats are posted as HTTP to the bare address. A null packet from the factory,
            // or a non-zero code from the proxy, counts as a failed send.
            String url = "http://" + ip + ":" + port;

            pushStatStep1(ip, port);

            byte[] smallPushReq = WupFactory.buildPushPacket(null);
            pushStatStep2(2);

            if (smallPushReq == null) {
                return ret;
            }
            mStartSendPackTime = System.currentTimeMillis();

            int retCode = mScProxyClient.doPostReq(url, smallPushReq, smallPushReq.length, this);
            // The request counter goes up for every post handed to the proxy, whatever code it
            // returns.
            PushStat.getInstance().genCntStatDataForThree_PushReq();

            if (retCode == 0) {
                ret = true;
            }

            return ret;
        }

        @Override
        protected boolean doSendMsg2Svr(byte[] msgBody) {
            // Application data goes to the current address. A null body returns false without
            // posting.
            boolean ret = false;
            if (msgBody != null) {
                String url = "http://" + mCurTryIp + ":" + mCurTryPort;
                int retCode = mScProxyClient.doPostReq(url, msgBody, msgBody.length, this);

                if (retCode == 0) {
                    ret = true;
                }
            }
            return ret;
        }

        @Override
        public void onException() {
            logD(TAG, "SC.onScException");
            // The error code tells a failure with the network up (-1) from one with it down (-2).
            boolean isConn = checkSysNetModuleIfConn();
            if (isConn) {
                pushStatStep4(-1);
            } else {
                pushStatStep4(-2);
            }
        }

        @Override
        public void onResponse(byte[] data, int dataSize) {
            // Null or empty replies are ignored and update no timing.
            if (data == null) {
                return;
            }
            if (dataSize == 0) {
                return;
            }

            logD(TAG, "SC.onScResponse recv len=" + dataSize + " bytes");
            LogUtil.printHexString("Sc recvData=", data);
            PushStat.getInstance().genCntStatDataForFour_PushResp();

            // Every reply refreshes the try and connection reply times and adds its round trip to
            // the average. The address is saved as the last working short-connection address,
            // which startMode puts first next time.
            long cur = System.currentTimeMillis();
            mConnRecvCnt++;
            mConnTotalTime += cur - mStartSendPackTime;

            mCurTryLastRecvPackTime = cur;
            mCurConnLastRecvPackTime = cur;
            mLastRecvPackTime = cur;
            mLastRecvPackTimerInterval = TIMER_INTERVAL;

            String currIpPort = mCurTryIp + ":" + String.valueOf(mCurTryPort);
            try {
                NetSceneIpInfo.getInstance().saveIpPort(
                        NetSceneIpInfo.eNetSceneSvrType.PUSHSOCKET_SC,
                        currIpPort);
            } catch (Exception e) {
                LogUtil.LogW(TAG, e);
            }

            if (mScHbDataObserver != null) {
                mScHbDataObserver.onResponse(data, dataSize);
            }

            // The reply is passed on to the observer before the session statistics are closed with
            // code 1.
            pushStatStep4(1);
        }

        @Override
        public void onTimeout() {
            logD(TAG, "SC.onScTimeout");

            pushStatStep4(-4);
        }

        /**
         * Closing a short connection only logs. Failures are detected by the timers instead.
         */
        @Override
        public void onClose() {
            logD(TAG, "SC.onScClose");
        }

        private HeartbeatManager getOuterManager() {
            return HeartbeatManager.this;
        }


    }

    /**
     * @ClassName: LCHBMgr
     * @Description: 长连接心跳管理器
     */
    public class LCHBMgr extends HBManagerBase implements LongConnProxy.LongConnCallback {
        /**
         * Long-connection states are distinct powers of two but are compared with ==.
         * LCHB_STATUS_CONNECTED combines OK and NCK into 24. Normal states cover polling,
         * connected and reconnect; the DETECT_HB states cover interval probing, which starts at
         * READY and becomes DO_DETECT_HB on the next tick.
         */
        private static final int LCHB_STATUS_INIT = 1;
        private static final int LCHB_STATUS_POLLING_IP = 2;
        private static final int LCHB_STATUS_ALL_IP_NOK = 4;
        private static final int LCHB_STATUS_CONNECTED_OK = 8;
        private static final int LCHB_STATUS_CONNECTED_NCK = 16;
        private static final int LCHB_STATUS_DO_RECONNECT = 128;
        private static final int LCHB_STATUS_CONNECTED = (LCHB_STATUS_CONNECTED_OK | LCHB_STATUS_CONNECTED_NCK);
        private static final int LCHB_STATUS_CONNECTED_OVERTIME = 32;
        private static final int LCHB_STATUS_CONNECTED_CLOSE = 64;

        private static final int LCHB_STATUS_DO_DETECT_HB = 512;
        private static final int LCHB_STATUS_DO_DETECT_HB_READY = 256;
        private static final int LCHB_STATUS_DO_DETECT_HB_NCK = 1024;
        private static final int LCHB_STATUS_DO_DETECT_HB_OVERTIME = 2048;
        private static final int LCHB_STATUS_DO_DETECT_HB_CLOSE = 4096;
        private static final int LCHB_STATUS_DO_DETECT_HB_RECONNECT = 8192;
        private int mLCHBStatus = LCHB_STATUS_INIT;
        /**
         * Guards the status check and change in both reconnect methods. When the timer, the
         * over-timer and a close report the same failure, only the first one queues a switch.
         */
        private Object mReConnectLock = new Object();

        private boolean mOnlyWifiOpenDetectHb = false; //为true时只对Wifi网络开启智能心跳检测

        private boolean checkIfOpenDetectHb() {
            // Probing is off on the APN types listed below. It is also off on mobile when a
            // measured interval is already stored, unless probing is under way. Everywhere else it
            // is on. When mOnlyWifiOpenDetectHb is set, only the APN type "Wlan" allows it.
            boolean bopen = true;

            String apntype = NetworkUtil.getApnType();
            if (mOnlyWifiOpenDetectHb) {
                if ("Wlan".equals(apntype)) {
                    LogUtil.LogD(TAG, "checkIfOpenDetectHb true, apntype=" + apntype + " mOnlyWifiOpenDetectHb=" + mOnlyWifiOpenDetectHb);
                    return true;
                } else {
                    LogUtil.LogD(TAG, "checkIfOpenDetectHb false, apntype=" + apntype + " mOnlyWifiOpenDetectHb=" + mOnlyWifiOpenDetectHb);
                    return false;
                }
            }
            // 对于CMWAP、CMNET、UNIWAP、3GWAP、CTWAP不开启检测
            else if ("cmwap".equals(apntype)
                    || "cmnet".equals(apntype)
                    || "uniwap".equals(apntype)
                    || "3gwap".equals(apntype)
                    || "ctwap".equals(apntype)) {
                LogUtil.LogD(TAG, "checkIfOpenDetectHb false, apntype=" + apntype + " mOnlyWifiOpenDetectHb=" + mOnlyWifiOpenDetectHb);
                return false;
            } else {
                int detectInterval = UserInfo.getInstance().getMobileHbInterval();
                if (!QuaUtil.isWifiNet() && (detectInterval != 0) && (mLCHBStatus != LCHB_STATUS_DO_DETECT_HB)) { //已经有检测数据的只能在标记下检测
                    LogUtil.LogD(TAG, "checkIfOpenDetectHb false, have detectInterval, apntype=" + apntype + " mOnlyWifiOpenDetectHb=" + mOnlyWifiOpenDetectHb);
                    bopen = false;
                } else {
                    LogUtil.LogD(TAG, "checkIfOpenDetectHb true, apntype=" + apntype + " mOnlyWifiOpenDetectHb=" + mOnlyWifiOpenDetectHb);
                }
            }
            return bopen;
        }

        /**
         * Repeating long-connection timer. It is restarted explicitly on each path, and it returns
         * true only in the polling branch after sending another heartbeat.
         */
        private Timer2 mHbTimer = new HeartBeatTimer(new TimerCallback() {
            @Override
            public boolean onTimeout(TimerTag p) {
                if (mHBMgr != LCHBMgr.this) {
                    return false;
                }

                getOuterManager().logD(TAG, "entry LCHBMgr onTimerExpired...p.name=" + p.name);

                if ( mLCHBStatus == LCHB_STATUS_CONNECTED_OK
                        || mLCHBStatus == LCHB_STATUS_CONNECTED_NCK
                        || mLCHBStatus == LCHB_STATUS_DO_DETECT_HB
                        || mLCHBStatus == LCHB_STATUS_DO_DETECT_HB_READY) {

                    // A missed reply to the previous heartbeat ends the connection. While probing,
                    // the overtime leads to a detect-mode reconnect; in any other state it leads
                    // to a normal reconnect.
                    if (checkIfConnStageOverTime()) {
                        if (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB) {
                            mLCHBStatus = LCHB_STATUS_DO_DETECT_HB_OVERTIME;
                            logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_DO_DETECT_HB_OVERTIME...");
                        } else {
                            mLCHBStatus = LCHB_STATUS_CONNECTED_OVERTIME;
                            logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_CONNECTED_OVERTIME...");
                        }

                        processNextAction(p.name);
                        return false;
                    }

                    // READY lasts one tick: the next tick that finds a reply becomes DO_DETECT_HB,
                    // and then probing failures go to detect mode.
                    if (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB_READY) {
                        mLCHBStatus = LCHB_STATUS_DO_DETECT_HB;
                        logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_DO_DETECT_HB 1... mHBMgr=" + LCHBMgr.this);
                    }

                    mCurConnLastRecvPackTime = 0;

                    // Grows by one on each tick that found a reply. Probing starts once it reaches
                    // 3 and probing is allowed.
                    mStableRecvLcHbCnt++;

                    if (checkIfOpenDetectHb() && (mStableRecvLcHbCnt >= DETECT_MODE_HB_THRESHOLD)) {
                        if (mLCHBStatus == LCHB_STATUS_CONNECTED_OK) {
                            mLCHBStatus = LCHB_STATUS_DO_DETECT_HB_READY;
                            logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_DO_DETECT_HB_READY... mHBMgr=" + LCHBMgr.this);
                        }

                        // Starting or continuing a probe resets both fail counters and records the
                        // address for DetectHBMgr. mCurHbTime takes the gap that just elapsed, and
                        // a reply to the heartbeat sent now proves that gap.
                        mFailCntOnDetectHb = 0;
                        mFailCntOnStableDetectHb = 0;
                        mHbIntervalCheck = false;

                        mStableIpport = mCurTryIp + ":" + mCurTryPort;
                        mCurHbTime = mCurTimeInterval;

                        String apntype = NetworkUtil.getApnType();
                        // Example on mobile with an APN type not named here: 270000 becomes
                        // 290000. On Wi-Fi it becomes 330000.
                        if (QuaUtil.isWifiNet() || "3gnet".equals(apntype) || "ctnet".equals(apntype)) {
                            mCurTimeInterval += DETECT_MODE_BIG_STEP;
                        } else {
                            mCurTimeInterval += DETECT_MODE_SMALL_STEP;
                        }

                        doSendHbPack();
                        if (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB_READY) {
                            logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_DO_DETECT_HB_READY mCurHbTime=" + mCurHbTime + " mCurTimeInterval=" + mCurTimeInterval + " (" + (mCurTimeInterval/1000.0/60) + "m)");
                        } else {
                            logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_DO_DETECT_HB mCurHbTime=" + mCurHbTime + " mCurTimeInterval=" + mCurTimeInterval + " (" + (mCurTimeInterval/1000.0/60) + "m)");
                        }

                        mHbTimer.start(mCurTimeInterval, p);
                    } else { //退化到非灵敏模式
                        mLCHBStatus = LCHB_STATUS_CONNECTED_OK;
                        logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_CONNECTED_OK 2... mHBMgr=" + LCHBMgr.this);
                        logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_CONNECTED_OK 2 mHbTimer.start() TIMER_INTERVAL=" + LCHBMgr.this.TIMER_INTERVAL);

                        doSendHbPack();
                        mHbTimer.start(TIMER_INTERVAL, p);
                    }

                    // Each connected tick arms the 120 s check for a reply to the heartbeat just
                    // sent.
                    mHbOverTimer.start(overtime_threshold, p);
                } else if (mLCHBStatus ==  LCHB_STATUS_POLLING_IP) {
                    // In polling, no reply within 20 s drops this address.
                    if (checkIfTryStageOverTime()) {
                        logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_POLLING_IP overtime...");
                        processNextAction(p.name);
                        return false;
                    }

                    if (checkIfTryStageCConnectOK()) {
                        // A reply makes this the connected address. The stable count restarts,
                        // mode becomes LC, short packets are used from now on, and the
                        // short-to-long schedule is stopped. The probing interval restarts from
                        // TIMER_INTERVAL.
                        mStableRecvLcHbCnt = 0;
                        mLCHBStatus = LCHB_STATUS_CONNECTED_OK;
                        mode = HB_MODE_LC;
                        logD(TAG, "LCHBMgr switch to mLCHBStatus=LCHB_STATUS_CONNECTED_OK 1... mHBMgr=" + LCHBMgr.this);
                        logD(TAG, "LCHBMgr switch to mLCHBStatus=LCHB_STATUS_CONNECTED_OK 1 mHbTimer.start() TIMER_INTERVAL=" + LCHBMgr.this.TIMER_INTERVAL);

                        mSwitch2ShortPack = true;
                        getOuterManager().mScTryLcTimer.stop();

                        mCurTimeInterval = TIMER_INTERVAL;
                        mCurHbTime = mCurTimeInterval;

                        // On Wi-Fi the first connected heartbeat waits TIMER_INTERVAL minus 20 s,
                        // which is 250000 for 270000. Off Wi-Fi it is sent at once, followed by a
                        // full interval and the over-timer.
                        int delay = (TIMER_INTERVAL - TIMER_INTERVAL_POLL);
                        if (QuaUtil.isWifiNet() && (delay > 0)) {
                            logD(TAG, "LCHBMgr switch to mLCHBStatus=LCHB_STATUS_CONNECTED_OK 1 delay=" + delay);
                            mHbTimer.start(delay, p);
                        } else {
                            logD(TAG, "LCHBMgr switch to mLCHBStatus=LCHB_STATUS_CONNECTED_OK 1 no delay=" + delay);
                            mCurConnLastRecvPackTime = 0;
                            doSendHbPack();
                            mHbTimer.start(TIMER_INTERVAL, p);
                            mHbOverTimer.start(overtime_threshold, p);
                        }
                    } else {
                        // Sends another poll heartbeat. The true return keeps the repeating poll
                        // timer running.
                        mCurTrySendPackCnt++;

                        doSendHbPack();
                        return true;
                    }
                }

                return false;
            }

        }, true);

        /**
         * One-shot 120 s check after each connected heartbeat. A missed reply in the OK state only
         * marks NCK and resends; the next main tick then decides overtime. During probing, a
         * missed reply triggers the reconnect straight away.
         */
        private Timer2 mHbOverTimer = new HandlerTimer(new TimerCallback() {

            @Override
            public boolean onTimeout(TimerTag p) {
                if (mHBMgr != LCHBMgr.this) {
                    return false;
                }

                if (mLCHBStatus == LCHB_STATUS_CONNECTED_OK) {
                    if (checkIfConnStageOverTime()) {//两个hbtimer间隔较大，所以这里单独判断
                        mLCHBStatus = LCHB_STATUS_CONNECTED_NCK;
                        logD(TAG, "LCHBMgr mHbOverTimer mLCHBStatus=LCHB_STATUS_CONNECTED_NCK... mHBMgr=" + LCHBMgr.this);
                        doSendHbPack();
                    }
                } else if (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB || mLCHBStatus == LCHB_STATUS_DO_DETECT_HB_READY) {
                    if (checkIfConnStageOverTime()) {
                        if (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB_READY) {
                            mLCHBStatus = LCHB_STATUS_CONNECTED_OVERTIME;
                            logD(TAG, "LCHBMgr mHbOverTimer mLCHBStatus=LCHB_STATUS_CONNECTED_OVERTIME...");
                        } else if (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB) {
                            mLCHBStatus = LCHB_STATUS_DO_DETECT_HB_OVERTIME;
                            logD(TAG, "LCHBMgr mHbOverTimer mLCHBStatus=LCHB_STATUS_DO_DETECT_HB_OVERTIME...");
                        }

                        processNextAction(p.name);
                    } else {
                        // A reply within 120 s moves a READY probe on to DO_DETECT_HB without
                        // waiting for the next tick.
                        if (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB_READY) {
                            mLCHBStatus = LCHB_STATUS_DO_DETECT_HB;
                            logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_DO_DETECT_HB 2... mHBMgr=" + LCHBMgr.this);
                        }
                    }
                }

                return false;
            }

        }, false);

        public LCHBMgr(List<ConnInfo> ipList) {
            super();
            mSwitch2ShortPack = false;

            // Keys are ip:port, and the first position of a repeated address is kept.
            for (ConnInfo ipInfo : ipList) {
                String key = ipInfo.mIp + ":" + ipInfo.mPort;
                mIpMap.put(key, ipInfo);
            }

            for(Map.Entry<String, ConnInfo> en : mIpMap.entrySet()) {
                logD(TAG, "LCHBMgr hb ip=" + en.getKey());
            }
        }

        /**
         * tryDoHeartBeat starts the poll timer through this method, so a subclass that returns its
         * own timer receives the poll ticks.
         */
        protected Timer2 getHbTimer() {
            return mHbTimer;
        }

        protected void setPollingStatus() {
            mLCHBStatus = LCHBMgr.LCHB_STATUS_POLLING_IP;
        }

        private void processNextAction(String oldIP) {//轮询阶段 连接失败等因素的容错处理
            // Polling failures drop the address. A connected overtime also clears the saved
            // long-connection address, so the next startMode does not put it first, and then
            // reconnects. A close reconnects without clearing it. Probing failures reconnect
            // through detect mode.
            switch(mLCHBStatus) {
                case LCHB_STATUS_POLLING_IP:
                    pushStatStep4(-4);
                    tryNextIp(oldIP);
                    break;
                case LCHB_STATUS_CONNECTED_OVERTIME:
                    pushStatStep4(-4);
                    try {
                        NetSceneIpInfo.getInstance().saveIpPort(
                                NetSceneIpInfo.eNetSceneSvrType.PUSHSOCKET_LC,
                                "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    doReConnect();
                    break;
                case LCHB_STATUS_CONNECTED_CLOSE:
                    doReConnect();
                    break;
                case LCHB_STATUS_DO_DETECT_HB_OVERTIME:
                    pushStatStep4(-4);
                    doReConnectOnDetectHb();
                    break;
                case LCHB_STATUS_DO_DETECT_HB_CLOSE:
                    doReConnectOnDetectHb();
                    break;
                default:
                    break;
            }
        }

        private void tryNextIp(String oldIP) {
            // An address already removed is not handled twice, for example when a close and a poll
            // timeout both report it.
            synchronized (mIpMap) {
                logD(TAG, "LCHBMgr tryNextIp...oldIP=" + oldIP);

                //必须经过一次超时动作后，才会移动到下一个ip
                if (!mIpMap.containsKey(oldIP)) {
                    return;
                }

                mHbTimer.cancel();
                mIpMap.remove(oldIP);
                logD(TAG, "LCHBMgr mIpMap.remove=" + oldIP + " mIpMap.size()=" + mIpMap.size());
            }

            boolean ret = false;
            if (mIpMap.size() > 0) {
                ret = pollIpList();

                if (ret) return;
            }

            mLCHBStatus = LCHB_STATUS_ALL_IP_NOK;
            logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_ALL_IP_NOK...");

            // When every address fails: in SC_NOK_TRY_LC, where short connections already failed,
            // the manager goes idle and reports the server as down. In other modes,
            // short-connection mode is queued.
            if (mode == HB_MODE_SC_NOK_TRY_LC) {
                startMode(HB_MODE_IDLE);
                mPushMgr.onServerCrash();
            } else {
                sendMsgToWork(HB_SWITCH_MODE, HB_MODE_SC, null, LC_HB_RECONNTECT_INTERVAL);
            }
        }

        /**
         * The tag only labels the log line. Connects answered with IP_OK or ELSE_IP_OK count as
         * success.
         */
        @Override
        protected boolean tryDoHeartBeat(String ip, int port) {
            String tag = "LCHBMgr";
            if (mode != HB_MODE_LC) {
                if (mode == HB_MODE_DO_DETECT_HB) {
                    tag = "DetectHBMgr";
                }
            }

            boolean ret = true;

            logD("HeartbeatManagerLC", "java doLcConnect...");

            LongConnProxy.DO_LC_CONNECT_ST st = mLcProxryClient.doLcConnect(ip, port);
            if (st == LongConnProxy.DO_LC_CONNECT_ST.IP_OK || st == LongConnProxy.DO_LC_CONNECT_ST.ELSE_IP_OK) {
                ret = true;
            } else {
                ret = false;
            }


            logD(TAG, tag + " tryDoHeartBeat ip=" + ip + " port=" + port);
            // On success, reply tracking and counters are cleared for the new address and one
            // heartbeat is sent. The poll timer then starts with a tag of ip:port, which later
            // comes back as oldIP.
            if (ret) {
                mCurTryIp = ip;
                mCurTryPort = port;
                mCurTryLastRecvPackTime = 0;
                mCurConnLastRecvPackTime = 0;
                mConnRecvCnt = 0;
                mConnTotalTime = 0;

                mCurTrySendPackCnt = 0;
                mCurTrySendPackCnt++;
                doSendHbPack();

                String ipport = mCurTryIp + ":" + mCurTryPort;
                getHbTimer().start(TIMER_INTERVAL_POLL, new TimerTag(ipport));
            } else {
                logD(TAG, tag + " tryDoHeartBeat doLcConnect return false...");
            }

            return ret;
        }

        public void doSendHbPack() {
            // Sends nothing while the proxy reports no connection. Before the link is established,
            // a full push packet is built, with one more try if the first build returns null;
            // after that, the small request is used.
            if (mLcProxryClient.getConnInfo().mIsConntected) {
                pushStatStep1(mCurTryIp, mCurTryPort);

                byte[] smallPushReq = null;
                if (mSwitch2ShortPack) {
                    smallPushReq = WupFactory.getSmallPushReq();
                } else {
                    smallPushReq = WupFactory.buildPushPacket(null);
                    if (smallPushReq == null) {
                        smallPushReq = WupFactory.buildPushPacket(null);
                    }
                    pushStatStep2(1);
                }

                if (smallPushReq != null) {
                    mStartSendPackTime = System.currentTimeMillis();
                    // Both send times are recorded before the send: one for the average reply
                    // time, one for checkIfPhoneSleep.
                    mLastSendPackTime = System.currentTimeMillis();

                    LogUtil.printHexString("LC java ===sendData=", smallPushReq);
                    mLcProxryClient.doLcSend(smallPushReq);
                    PushStat.getInstance().genCntStatDataForThree_PushReq();
                    mPushMgr.reportStatus();

                    if (mCurTryLastRecvPackTime != 0) {
                        pushStatStep3();
                    }
                }
            }
        }

        @Override
        public void onError(String desc) {
            String tag = "LCHBMgr";
            // The tag only labels the log line.
            if (mode != HB_MODE_LC) {
                if (mode == HB_MODE_DO_DETECT_HB) {
                    tag = "DetectHBMgr";
                }
            }

            logD(TAG, tag + " onLcException...");
            // The error code tells a failure with the network up (-1) from one with it down (-2);
            // no state changes here.
            boolean isConn = checkSysNetModuleIfConn();
            if (isConn) {
                pushStatStep4(-1);
            } else {
                pushStatStep4(-2);
            }
        }

        @Override
        public void onResponse(byte[] data, int dataSize) {
            if (data == null) {
                return;
            }
            if (dataSize == 0) {
                return;
            }

            String tag = "LCHBMgr";
            if (mode != HB_MODE_LC) {
                if (mode == HB_MODE_DO_DETECT_HB) {
                    tag = "DetectHBMgr";
                }
            }

            logDGreen("HeartbeatManagerLC", tag + " TCP onLcResponse recv len=" + dataSize);
            // A one-byte reply after the link first replied is taken as a heartbeat answer. It
            // proves mCurHbTime, so that value becomes mSuccHbTime. During probing on mobile, the
            // value minus 10 s is stored for setHBInterval, so a proven 330000 is saved as 320000.
            if (mCurTryLastRecvPackTime != 0 && dataSize == 1) {
                mSuccHbTime = mCurHbTime;
                logD(TAG, tag + " mSuccHbTime=" + mSuccHbTime + " ("  + (mSuccHbTime/1000.0/60) + "m)");
                if (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB
                        && !QuaUtil.isWifiNet()) { // 检测状态 并且是移动网络
                    int saveSuccHbTime = mSuccHbTime - DETECT_HB_RECONNTECT_INTERVAL * 2;
                    LogUtil.LogD(TAG, "mobile saveCurMobileNetHbInterval mSuccHbTime-10s=" + saveSuccHbTime);
                    UserInfo.getInstance().saveMobileHbInterval(saveSuccHbTime);
                }
            }
            PushStat.getInstance().genCntStatDataForFour_PushResp();

            long cur = System.currentTimeMillis();
            mConnRecvCnt++;
            mConnTotalTime += cur - mStartSendPackTime;
            // The try and connection reply times are refreshed, which is what both timers'
            // overtime checks read.
            mCurTryLastRecvPackTime = cur;
            mCurConnLastRecvPackTime = cur;
            mLastRecvPackTime = cur;

            // checkIfPhoneSleep receives the longer of the probing interval and TIMER_INTERVAL.
            if (mCurTimeInterval > TIMER_INTERVAL) {
                mLastRecvPackTimerInterval = mCurTimeInterval;
            } else {
                mLastRecvPackTimerInterval = TIMER_INTERVAL;
            }

            // The address is saved as the last working long-connection address, so startMode puts
            // it first next time.
            String currIpPort = mCurTryIp + ":" + String.valueOf(mCurTryPort);
            try {
                NetSceneIpInfo.getInstance().saveIpPort(
                        NetSceneIpInfo.eNetSceneSvrType.PUSHSOCKET_LC,
                        currIpPort);
            } catch (Exception e) {
                LogUtil.LogE(TAG, e);
            }
        }

        @Override
        public void onTimeout() {
            // A proxy timeout only closes the statistics with code -4; the timers decide what
            // happens next.
            pushStatStep4(-4);
        }

        @Override
        public void onClose() {
            logD(TAG, "LCHBMgr mLCHBStatus=" + mLCHBStatus + " Close...");
            // A close while polling stops everything on mobile with the screen off, and otherwise
            // moves on to the next address.
            if (mLCHBStatus == LCHB_STATUS_POLLING_IP) {
                logD(TAG, "LCHBMgr mLCHBStatus=LCHB_STATUS_POLLING_IP Close...");
                if (!QuaUtil.isWifiNet() && QuaUtil.isScreenOff()) {
                    LogUtil.LogD(TAG, "mobile net and screenoff, not try other ip");
                    HeartbeatManager.this.startMode(HB_MODE_IDLE);
                    return;
                }
                String oldIP = mCurTryIp + ":" + mCurTryPort;
                processNextAction(oldIP);
                return;
            } else if (mLCHBStatus == LCHB_STATUS_CONNECTED_OK || mLCHBStatus == LCHB_STATUS_CONNECTED_NCK) {
                mLCHBStatus = LCHB_STATUS_CONNECTED_CLOSE;
                logD(TAG, "LCHBMgr LCHB_STATUS_CONNECTED_CLOSE...");

                pushStatStep4(1);
                String oldIP = mCurTryIp + ":" + mCurTryPort;
                processNextAction(oldIP);
            }

            // A close while probing goes through the detect-mode reconnect instead.
            if ((mLCHBStatus == LCHB_STATUS_DO_DETECT_HB) || (mLCHBStatus == LCHB_STATUS_DO_DETECT_HB_READY)) {
                mLCHBStatus = LCHB_STATUS_DO_DETECT_HB_CLOSE;
                logD(TAG, "LCHBMgr LCHB_STATUS_DO_DETECT_HB_CLOSE...");

                pushStatStep4(1);
                String oldIP = mCurTryIp + ":" + mCurTryPort;
                processNextAction(oldIP);
            }
        }

        @Override
        protected boolean doSendMsg2Svr(byte[] msgBody) {
            boolean ret = false;

            String tag = "LCHBMgr";
            if (mode != HB_MODE_LC) {
                if (mode == HB_MODE_DO_DETECT_HB) {
                    tag = "DetectHBMgr";
                }
            }

            logD(TAG, tag + " entry LC doSendMsg2Svr...");

            // Only a proxy send result of 0 counts as success.
            if (mLcProxryClient.doLcSend(msgBody) == 0) {
                ret = true;
                logD(TAG, tag + " doSendMsg2Svr... ok");
            } else {
                logD(TAG, tag + " doSendMsg2Svr... fail");
            }

            return ret;
        }

        private void doReConnect() {
            // On mobile with the screen off the manager goes idle instead of retrying.
            if (!QuaUtil.isWifiNet() && QuaUtil.isScreenOff()) {// 移动网络并锁屏不进行重试
                LogUtil.LogD(TAG, "mobile net and screenoff, not doReConnect ");
                HeartbeatManager.this.startMode(HB_MODE_IDLE);
                return;
            }

            synchronized (mReConnectLock) {
                // Proceeds only from an overtime or close state, and marks the reconnect under the
                // lock, so a second report for the same failure returns here.
                if (mLCHBStatus != LCHB_STATUS_CONNECTED_OVERTIME && mLCHBStatus != LCHB_STATUS_CONNECTED_CLOSE) {
                    return;
                }
                mLCHBStatus = LCHB_STATUS_DO_RECONNECT;
                logD(TAG, "LCHBMgr start doReConnect LCHB_STATUS_DO_RECONNECT..");
            }
            //有超时显然之前的定时失效
            mHbTimer.cancel();

            sendMsgToWork(HB_SWITCH_MODE, HB_MODE_LC, null, LC_HB_RECONNTECT_INTERVAL);
        }

        private void doReConnectOnDetectHb() {
            mHbTimer.cancel();

            // On mobile, detect mode is not re-entered. The manager goes idle with the screen off,
            // and otherwise switches back to long-connection mode.
            if (!QuaUtil.isWifiNet()) {//移动网络下锁屏则不进行重试
                if (QuaUtil.isScreenOff()) {
                    LogUtil.LogD(TAG, "mobile net and screenoff, not doReConnectOnDetectHb ");
                    HeartbeatManager.this.startMode(HB_MODE_IDLE);
                } else {
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_LC, null, LC_HB_RECONNTECT_INTERVAL);
                }
                return;
            }

            synchronized (mReConnectLock) {
                // On Wi-Fi, only a detect overtime or close state proceeds. That failure is
                // counted before detect mode is queued 5 s later, and after three such failures
                // DetectHBMgr checks instead of lengthening.
                if (mLCHBStatus != LCHB_STATUS_DO_DETECT_HB_OVERTIME && mLCHBStatus != LCHB_STATUS_DO_DETECT_HB_CLOSE) {
                    return;
                }
                mLCHBStatus = LCHB_STATUS_DO_DETECT_HB_RECONNECT;
                logD(TAG, "LCHBMgr start doReConnect LCHB_STATUS_DO_DETECT_HB_RECONNECT.. delay 5s");
            }

            mFailCntOnDetectHb++;

            sendMsgToWork(HB_SWITCH_MODE, HB_MODE_DO_DETECT_HB, null, DETECT_HB_RECONNTECT_INTERVAL);
        }

        private HeartbeatManager getOuterManager() {
            return HeartbeatManager.this;
        }
    }

    /**
     * @ClassName: DetectHBMgr
     * @Description: 心跳检测器, 用于探测智能心跳
     */
    public class DetectHBMgr extends LCHBMgr {
        /**
         * DetectHBMgr reconnects only to mStableIpport. While mFailCntOnDetectHb is under 3, it
         * polls, then keeps lengthening the interval from the last proven or last failed value.
         * From 3 failures on, it checks mSuccHbTime and then heartbeats at it. Four failures at
         * that interval switch back to LC.
         */
        private static final int DETECT_HB_STATUS_INIT = 1;
        private static final int DETECT_HB_STATUS_POLLING_IP = 2;
        private static final int DETECT_HB_STATUS_CONNECTED_OK_CHECK = 8;
        private static final int DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT = 4;
        private static final int DETECT_HB_STATUS_CONNECTED_OK = 16;
        private static final int DETECT_HB_STATUS_CONNECTED_NCK = 32;
        private static final int DETECT_HB_STATUS_CONNECTED_OVERTIME = 64;
        private static final int DETECT_HB_STATUS_CONNECTED_CLOSE = 128;
        private static final int DETECT_HB_STATUS_QUIE = 256;


        /**
         * This state set is separate from LCHBMgr's mLCHBStatus, which is set to polling in the
         * constructor path only through the subclass method below.
         */
        private int mDetectHbStatus = DETECT_HB_STATUS_INIT;

        public DetectHBMgr(List<ConnInfo> ipList) {
            super(ipList);
        }

        /**
         * One-shot timer with its own name, hiding LCHBMgr's timer. getHbTimer returns it, so
         * polls started by the inherited tryDoHeartBeat arrive here, and each branch restarts it
         * explicitly.
         */
        private Timer2 mHbTimer = new HeartBeatTimer(new TimerCallback() {
            @Override
            public boolean onTimeout(TimerTag p) {
                if (mHBMgr != DetectHBMgr.this) {
                    return false;
                }

                getOuterManager().logD(TAG, "entry DetectHBMgr onTimerExpired...p.name=" + p.name + " mDetectHbStatus=" + mDetectHbStatus);

                if (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OK) {
                    // Steady heartbeat at the checked interval. A missed reply counts as a
                    // stable-stage failure and leads to a reconnect. A reply clears that count and
                    // schedules the next heartbeat after mSuccHbTime.
                    if (checkIfConnStageOverTime()) {//两个hbtimer间隔较大，所以这里单独判断
                        logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK overtime...");

                        mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OVERTIME;
                        mFailCntOnStableDetectHb++;

                        mHbTimer.cancel();
                        processNextAction(p.name);

                        return false;
                    }

                    mFailCntOnStableDetectHb = 0;
                    mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OK;
                    mCurConnLastRecvPackTime = 0;
                    doSendHbPack();

                    logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK 2 mHbTimer.start() mSuccHbTime=" + mSuccHbTime + " clear mFailCntOnStableDetectHb=0");
                    mHbTimer.start(mSuccHbTime, p);
                    mHbOverTimer.start(overtime_threshold, p);
                } else if (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OK_CHECK) {
                    //检验成功ip的心跳周期
                    if (checkIfTryStageOverTime()) {
                        // Check state: the 20 s poll on the stable address got no reply. This
                        // counts toward the four stable failures.
                        logD(TAG, "DetectHBMgr mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OK_CHECK overtime...");

                        mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OVERTIME;
                        mFailCntOnStableDetectHb++;
                        processNextAction(p.name);

                        return false;
                    }

                    mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OK;

                    // The first successful check of a run cuts 10 s off mSuccHbTime, but only
                    // while the result stays above TIMER_INTERVAL. For example, 330000 becomes
                    // 320000 when TIMER_INTERVAL is 270000.
                    if (!mHbIntervalCheck) {
                        mHbIntervalCheck = true;

                        if( (mSuccHbTime - DETECT_HB_RECONNTECT_INTERVAL * 2) > TIMER_INTERVAL) {
                            mSuccHbTime = mSuccHbTime - DETECT_HB_RECONNTECT_INTERVAL * 2;
                            logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK 2 mSuccHbTime-10s=" + mSuccHbTime);
                        } else {
                            logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK 2 mSuccHbTime" + mSuccHbTime);
                        }
                    }

                    mSwitch2ShortPack = true;

                    getOuterManager().logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK 2 mFailCntOnDetectHb=" + mFailCntOnDetectHb);

                    // The poll tick already came 20 s after the first heartbeat, so the next one
                    // waits mSuccHbTime minus 20 s.
                    int delay = mSuccHbTime - TIMER_INTERVAL_POLL;//已经检查成功，应该可以开始使用
                    logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK 2 mHbTimer.start() delay=" + delay);
                    mHbTimer.start(delay, p);//有一定可能心跳超时
                } else if (mDetectHbStatus ==  DETECT_HB_STATUS_POLLING_IP) {
                    // A poll with no reply counts as a probing failure.
                    if (checkIfTryStageOverTime()) {
                        logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_POLLING_IP overtime...");
                        mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OVERTIME;
                        mFailCntOnDetectHb++;
                        processNextAction(p.name);
                    } else {//如果连接成功，更新当前时间间隔，并直接进入成功阶段
                        mSwitch2ShortPack = true;
                        mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT;

                        // If the last test succeeded (mCurHbTime equals mSuccHbTime), the next
                        // wait is one big step longer. Otherwise the gap that failed is retried.
                        // Example: proven 330000 and failed 390000 give a wait of 390000, minus 20
                        // s for the poll, so 370000.
                        if (mCurHbTime == mSuccHbTime) {
                            mCurTimeInterval = mCurHbTime + DETECT_MODE_BIG_STEP;
                            mCurHbTime = mSuccHbTime;
                        } else {
                            mCurTimeInterval = mCurHbTime;                     // 调整时间间隔
                            mCurHbTime = mSuccHbTime;
                        }

                        logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT 2 mSuccHbTime=" + mSuccHbTime + " mCurHbTime=" + mCurHbTime + " mCurTimeInterval=" + mCurTimeInterval + " (" + (mCurTimeInterval/1000.0/60) + "m)");

                        int delay = mCurTimeInterval - TIMER_INTERVAL_POLL;
                        logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT 2 mHbTimer.start() delay=" + delay);
                        mHbTimer.start(delay, p);
                    }
                } else if (mDetectHbStatus ==  DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT) {
                    // Lengthening stage: a missed reply counts as a probing failure and leads to a
                    // reconnect.
                    if (checkIfConnStageOverTime()) {
                        mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OVERTIME;
                        logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OVERTIME overtime...");

                        mFailCntOnDetectHb++;
                        mHbTimer.cancel();
                        processNextAction(p.name);

                        return false;
                    }

                    // The gap that just elapsed becomes mCurHbTime, to be proven by a reply to the
                    // heartbeat sent now. The next wait is one big step longer, for example 390000
                    // after 330000.
                    mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT;
                    mCurConnLastRecvPackTime = 0;
                    getOuterManager().mCurHbTime = mCurTimeInterval;
                    mCurTimeInterval += DETECT_MODE_BIG_STEP;
                    doSendHbPack();
                    logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT 2 mSuccHbTime=" + mSuccHbTime + " mCurHbTime=" + mCurHbTime + " mCurTimeInterval=" + mCurTimeInterval + " (" + (mCurTimeInterval/1000.0/60) + "m)");

                    mHbTimer.start(mCurTimeInterval, p);
                    mHbOverTimer.start(overtime_threshold, p);
                }

                return false;
            }

        }, false);

        /**
         * One-shot 120 s check after each heartbeat. A missed reply is counted against the current
         * stage, and then the timer is cancelled and the reconnect runs.
         */
        private Timer2 mHbOverTimer = new HandlerTimer(new TimerCallback() {

            @Override
            public boolean onTimeout(TimerTag p) {
                if (mHBMgr != DetectHBMgr.this) {
                    return false;
                }

                if (mDetectHbStatus ==  DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT
                        || mDetectHbStatus ==  DETECT_HB_STATUS_CONNECTED_OK) {
                    if (checkIfConnStageOverTime()) {//两个hbtimer间隔较大，所以这里单独判断
                        if (mDetectHbStatus ==  DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT) {
                            mFailCntOnDetectHb++;
                        } else if (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OK) {
                            mFailCntOnStableDetectHb++;
                        }
                        mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OVERTIME;
                        logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_OVERTIME overtime...");

                        mHbTimer.cancel();
                        processNextAction(p.name);
                    }
                }

                return false;
            }

        }, false);

        @Override
        protected boolean pollIpList() {
            boolean ret = false;
            // Polling status is set once, and only the recorded stable address is tried. A
            // malformed value or a failed connect returns false, and startMode then queues
            // long-connection mode.
            setPollingStatus();
            try {
                if (!StringUtil2.isEmpty(mStableIpport)) {
                    String tmp[] = mStableIpport.split(":");
                    String ip = tmp[0];
                    int port = Integer.valueOf(tmp[1]);

                    ret = tryDoHeartBeat(ip, port);

                    logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_POLLING_IP 2 tryDoHeartBeat ip=" + ip + " port=" + port);
                    if (ret) {
                        logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_POLLING_IP 2 tryDoHeartBeat ip=" + ip + " port=" + port + " connect success");
                    }
                }

            } catch (Throwable e) {
                LogUtil.LogW(TAG, e);
            }

            if (!ret) {
                logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_POLLING_IP 2 connect fail");
            }
            return ret;
        }

        /**
         * Returns the detect timer, so tryDoHeartBeat in LCHBMgr starts this timer and not the
         * inherited one.
         */
        protected Timer2 getHbTimer() {
            return mHbTimer;
        }

        protected void setPollingStatus() {
            // Decides before each connect whether this run keeps lengthening or checks the proven
            // interval. Three probing failures move it to the check state.
            if (mFailCntOnDetectHb >= DETECT_HB_FINISH_THRESHOLD) {
                logD(TAG, "DetectHBMgr finish Detect, enter stable hb....mFailCntOnDetectHb >= DETECT_HB_FINISH_THRESHOLD");
                mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_OK_CHECK;
            } else {
                mDetectHbStatus = DETECT_HB_STATUS_POLLING_IP;
            }
        }

        /**
         * Connects through LCHBMgr's logic, which resets reply tracking, sends one heartbeat and
         * starts this class's timer.
         */
        protected boolean tryDoHeartBeat(String ip, int port) {
            return super.tryDoHeartBeat(ip, port);
        }

        @Override
        public void onResponse(byte[] data, int dataSize) {
            // Reply handling is inherited. mSuccHbTime is updated when a one-byte reply arrives
            // after the first reply.
            super.onResponse(data, dataSize);

        }

        @Override
        public void onClose() {
            logD(TAG, "DetectHBMgr onLcClose...");
            // Only closes in polling, connected or lengthening states are counted. Polling and
            // lengthening closes add to the probing failures, and connected closes add to the
            // stable failures.
            if ((mDetectHbStatus == DETECT_HB_STATUS_POLLING_IP) || (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OK)
                    || (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_NCK)
                    || (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT)) {

                if ((mDetectHbStatus == DETECT_HB_STATUS_POLLING_IP) || (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OK_CONTINUE_DETECT)) {
                    mFailCntOnDetectHb++;
                } else if (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OK) {
                    mFailCntOnStableDetectHb++;
                }

                mDetectHbStatus = DETECT_HB_STATUS_CONNECTED_CLOSE;
                logD(TAG, "DetectHBMgr mDetectHbStatus=DETECT_HB_STATUS_CONNECTED_CLOSE...");

                pushStatStep4(1);
                String oldIP = mCurTryIp + ":" + mCurTryPort;
                processNextAction(oldIP);
            }
        }

        private void processNextAction(String oldIP) {//超时或断开后的容错处理
            // Acts only after an overtime or close. On mobile it goes idle with the screen off.
            // With the screen on, it queues LC and still falls through to the checks below, which
            // queue one more switch; the first switch to run clears the other through startMode.
            if ((mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OVERTIME)
                    || (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_CLOSE)) {
                mHbTimer.cancel();

                if (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OVERTIME) {
                    pushStatStep4(-4);
                }

                logD(TAG, "DetectHBMgr mFailCntOnDetectHb=" + mFailCntOnDetectHb
                        + " mFailCntOnStableDetectHb=" + mFailCntOnStableDetectHb);

                if (!QuaUtil.isWifiNet()) { //移动网络锁屏不进行重试
                    if (QuaUtil.isScreenOff()) {
                        LogUtil.LogD(TAG, "mobile net and screenoff, DetectHBMgr startMode(HB_MODE_IDLE)");
                        HeartbeatManager.this.startMode(HB_MODE_IDLE);
                        return;
                    } else {
                        LogUtil.LogD(TAG, "mobile net and screenon, DetectHBMgr startMode(HB_MODE_LC)");
                        sendMsgToWork(HB_SWITCH_MODE, HB_MODE_LC, null, LC_HB_RECONNTECT_INTERVAL);
                    }
                }

                // Four stable failures end detection and return to long-connection mode.
                if (mFailCntOnStableDetectHb >= MAX_HB_FINISH_THRESHOLD) {
                    LogUtil.LogD(TAG, "DetectHBMgr switch LC...   mFailCntOnStableDetectHb >= MAX_HB_FINISH_THRESHOLD");
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_LC, null, LC_HB_RECONNTECT_INTERVAL);
                } else if (!QuaUtil.isWifiNet() && (mDetectHbStatus == DETECT_HB_STATUS_CONNECTED_OVERTIME)) {
                    logD(TAG, "occur overtime, net very weak, DetectHBMgr start reSwitch to HB_MODE_DO_DETECT_HB... delay " + 24*DETECT_HB_RECONNTECT_INTERVAL/1000 + "s");
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_DO_DETECT_HB, null, 24*DETECT_HB_RECONNTECT_INTERVAL);
                } else {
                    logD(TAG, "DetectHBMgr start reSwitch to HB_MODE_DO_DETECT_HB... delay " + DETECT_HB_RECONNTECT_INTERVAL/1000 + "s");
                    sendMsgToWork(HB_SWITCH_MODE, HB_MODE_DO_DETECT_HB, null, DETECT_HB_RECONNTECT_INTERVAL);
                }
            }
        }

        /**
         * Gives the timer callbacks access to the outer object's logging and shared interval
         * fields.
         */
        private HeartbeatManager getOuterManager() {
            return HeartbeatManager.this;
        }

    }


}

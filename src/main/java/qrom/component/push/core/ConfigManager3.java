/*
 * Fetches a device GUID and then the server IP lists in two phases, and reports the outcome to an
 * IConfigCallback. The public startGetConfig() starts only from idle mode and always begins with
 * the GUID phase. Each step writes mCurMode and mCurStatus and then calls processNextActions. In
 * GUID mode that goes to processGetGuid, which chains into the IP-list phase on success. In
 * IP-list mode it goes to notifyPushManager, which makes the final callback and returns to idle.
 * An 80-second HandlerTimer bounds each request, and EventCenter events can supply a GUID or force
 * the next IP-list refresh.
 */
package qrom.component.push.core;

import TRom.common.IPListRsp;
import TRom.common.JoinIPInfo;
import TRom.common.LoginRsp;

import android.content.Context;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.LinkedList;

import qrom.component.push.base.events.EventArgs;
import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventListener;
import qrom.component.push.base.timer.HandlerTimer;
import qrom.component.push.base.timer.ITimerCallBack;
import qrom.component.push.base.timer.TimerArgs;
import qrom.component.push.base.utils.ApnHelper;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.LogSdk;
import qrom.component.push.base.utils.LogUiout;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.net.ShortConnProxy;
import qrom.component.push.wup.JCEDataHelper;
import qrom.component.push.wup.WupFactory;
import qrom.component.push.wup.WupProxy;

/**
 * 管理配置（guid和iplist），结果回调到IConfigCallback
 * 先取guid，然后取iplist
 *
 */
public class ConfigManager3 extends ShortConnBase implements EventListener, IConfigManager {

    private static final String TAG = "ConfigManager3";
    private static final String mDomain = "push-config.example";
    private static String mIp1;
    private static int mPort1 = 8080;
    private static final String mIp2 = "203.0.113.10";
    private static final int mPort2 = 55555;

    /**
     * mCurMode holds one of these three values. Only CM_MODE_IDLE lets the public startGetConfig()
     * begin a new run.
     */
    private final static int CM_MODE_IDLE = 0;  //configMgr当前闲置模式
    private final static int CM_MODE_GUID = 1;  //configMgr当前是获取GUID模式
    private final static int CM_MODE_IPLIST = 2;//configMgr当前是获取IPList模式

    private int mCurMode = CM_MODE_IDLE;

    //configMgr status for all modes

    private final static int CM_ST_INIT = 0;    //init status，初始化
    private final static int CM_ST_GETTING = 1; //getting，正在获取
    private final static int CM_ST_FINISH = 2;  //finish，当前模式成功，对所有模式都有效
    private final static int CM_ST_CANNT_CONN_NET = 3;//cannot connect network，不能连上网络
    private final static int CM_ST_TIMEOUT = 4; //timeout，configmgr超时
    private final static int CM_ST_CANNT_SEND_PACK = 5;//cannot send package socket异常，不能往网络发包
    private final static int CM_ST_NO_NEED_GET = 6; //no need to get 没有必要再去获取
    private final static int CM_ST_RESULT_NULL = 7; //result is null，对所有模式都有效，guid或者iplist
    private final static int CM_ST_ALL_IP_NOK = 8;  //当前ip列表全部连通失败

    /**
     * Reset to CM_ST_INIT whenever a phase starts. CM_ST_GETTING is the one status in which the
     * timer, replies, GUID events and failure hooks act, so a late callback after a phase has
     * ended changes nothing.
     */
    private int mCurStatus = CM_ST_INIT;

    /**
     * Maximum age in milliseconds before stored IP lists are refetched: 24*60*60*1000 =
     * 86,400,000, or 24 hours. EVENT_UPDATE_IPLIST sets it to 0 so that any positive age forces a
     * refetch. Saving a wup entry in saveIpList restores it to THRESHOLD.
     */
    private long UPDATE_IP_THRESHOLD = 24 * 60 * 60 * 1000;
    private final static long THRESHOLD = 24 * 60 * 60 * 1000;
    /**
     * 80,000 ms, the window for one GUID or IP-list request before onTimerExpired acts.
     */
    private final static int TIME_OUT = 80 * 1000;
    private LinkedList<String> mIpPortList = new LinkedList<String>();
    private IConfigCallback mConfigCallback = null;
    private ShortConnProxy.ShortConnProxyClient mScProxyClient = null;

    /**
     * Registers for both event IDs so that onNotify receives GUID pushes and IP-list refresh
     * requests. It then starts WupProxy with the application context, before any startGetConfig
     * call asks WupProxy for its GUID.
     */
    public ConfigManager3(ShortConnProxy.ShortConnProxyClient scProxy,IConfigCallback cb) {
        super(scProxy);
        mScProxyClient = scProxy;
        mConfigCallback = cb;

        EventCenter.getInstance().registerWatcher(new EventConstans.ID[] {
                EventConstans.ID.EVENT_UPDATE_GUID,
                EventConstans.ID.EVENT_UPDATE_IPLIST
        }, this);

        Context context = ContextHolder.getInstance().getApplicationContext();
        WupProxy.getInstance().startup(context);
    }

    /**
     * Unregisters the same two event IDs that the constructor registered when this object is
     * finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventCenter.getInstance().unRegisterWatcher(new EventConstans.ID[] {
                EventConstans.ID.EVENT_UPDATE_GUID,
                EventConstans.ID.EVENT_UPDATE_IPLIST
        }, this);
    }

    /**
     * 先获取guid，成功后再更新IPList
     */
    @Override
    public void startGetConfig() {

        //guid未获取的标准至guid为默认值，或者是为null
        //iplist未获取成功的标准至ip列表不存在或者是时间超过24小时
        if (mCurMode != CM_MODE_IDLE){
        	// While a run is in GUID or IP-list mode, further calls return here without doing
        	// anything. Mode goes back to idle in the terminal branches of processGetGuid and
        	// notifyPushManager.
        	return;
        }
        LogUiout.OutputDebug("entry configMgr startGetConfig....");
        LogUtil.LogD(TAG, "entry configMgr startGetConfig....");

        // The IP-list phase is not started directly here; processGetGuid chains into it once the
        // GUID status resolves.
        startGetConfig(CM_MODE_GUID);

    }

    /**
     * Entry point for each phase, and also called by processGetGuid to move to CM_MODE_IPLIST. The
     * status is reset to INIT first so that a status left over from the previous phase cannot
     * steer processNextActions.
     */
    public void startGetConfig(int mode){

        mCurMode = mode;
        mCurStatus = CM_ST_INIT;

        if (mCurMode == CM_MODE_GUID){
            //第一次获取GUID
            LogUtil.LogD(TAG, "entry configManager2 startGetGuid....");
            // A usable GUID is already stored in UserInfo. FINISH makes processGetGuid start the
            // IP-list phase at once, inside this same call, without any network request.
            if(!checkIfNeedGetGuid()){
                //已经有guid可以用，不必获取
                mCurStatus = CM_ST_FINISH;
                processNextActions();
                return;
            }

            // Set to GETTING before any request or timer so that onNotify, parseResult and the
            // timer accept the outcome.
            mCurStatus = CM_ST_GETTING;
            String guid = WupProxy.getInstance().getGUIDStr();
            // 判断是否要获取guid
            LogUtil.LogD(TAG, "configManager2 WupProxy.getInstance().getGUIDBytes() guid="+guid);
            // The stored guid is missing, but WupProxy may already hold one. Only a missing or
            // default value there leads to a network request.
            if(guid == null || UserInfo.sDEFAULT_GUID.equals(guid)){

                // With no connection, the status becomes CANNT_CONN_NET, processGetGuid calls
                // onFindSysNetProblem, and the mode returns to idle.
                if(!checkSysNetModuleIfConn()){
                    mCurStatus = CM_ST_CANNT_CONN_NET;
                    processNextActions();
                    return;
                }
                LogUtil.LogD(TAG, "configMgr startGetConfig getguid WupProxy.IsOpenWup()="+WupProxy.IsOpenWup());
                // A request is sent here only when IsOpenWup() is false. Otherwise the run waits
                // for an EVENT_UPDATE_GUID in onNotify, or for the timer.
                if (!WupProxy.IsOpenWup()) {
                    startDoReq();
                    mOverTimer.stopTimer();
                }
                // The timer is armed in both branches. If it expires while the status is still
                // GETTING, processGetGuid asks WupProxy again for a GUID.
                mOverTimer.startTimer(TIME_OUT);
            }else
            {
                if (guid != null)
                {
                    // Copies WupProxy's GUID into UserInfo so that checkIfNeedGetGuid finds it on
                    // later runs and skips this branch.
                    UserInfo.getInstance().saveGuidInfo(guid);

                    mCurStatus = CM_ST_FINISH;
                    processNextActions();
                    return;
                }
            }
        }else if(mCurMode == CM_MODE_IPLIST){
            LogUtil.LogD(TAG, "entry configManager2 startGetipList....");
            // Lists that are present and fresh give FINISH, and notifyPushManager then calls
            // onConfigComplete without any request being made.
            if(!checkIfNeedGetIplist()){
                mCurStatus = CM_ST_FINISH;
                processNextActions();
                return;
            }
            startGetIplistConfig();
        }
    }

    /**
     * 发起获取iplist的请求
     */
    private void startGetIplistConfig(){
        // Sets the mode itself, so it does not depend on the caller having set it.
        mCurMode = CM_MODE_IPLIST;
        mCurStatus = CM_ST_INIT;

        if(!checkSysNetModuleIfConn()){
            mCurStatus = CM_ST_CANNT_CONN_NET;
            processNextActions();
            return;
        }

        mCurStatus = CM_ST_GETTING;
        LogUiout.OutputDebug("configMgr startGetConfig mCurMode="+mCurMode);
        LogUtil.LogD(TAG, "configMgr startGetConfig mCurMode="+mCurMode);

        // stopTimer runs first so that the 80-second window counts from this request and not from
        // a timer left over from the GUID phase.
        startDoReq();
        mOverTimer.stopTimer();
        mOverTimer.startTimer(TIME_OUT);

    }

    /**
     * Acts only while the status is still GETTING, so an expiry after a reply, an event or a
     * failure is ignored. The callback returns false on every path.
     */
    private HandlerTimer mOverTimer = new HandlerTimer(new ITimerCallBack() {
        @Override
        public boolean onTimerExpired(TimerArgs extraInfo) {

            if(mCurMode == CM_MODE_GUID){
                if(mCurStatus == CM_ST_GETTING){
                    mCurStatus = CM_ST_TIMEOUT;
                    LogUtil.LogD(TAG, "ConfigManager3 onTimerExpired mCurMode == CM_MODE_GUID mCurStatus = CM_ST_TIMEOUT");
                    processNextActions();
                }
            }else if(mCurMode == CM_MODE_IPLIST){

                if(mCurStatus == CM_ST_GETTING){

                    // An IP-list timeout with no network is reported as a network problem, giving
                    // onFindSysNetProblem instead of onCanntConnectAnySvr.
                    if(!checkSysNetModuleIfConn()){
                        //当前没网
                        mCurStatus = CM_ST_CANNT_CONN_NET;

                        processNextActions();
                        return false;
                    }
                    mCurStatus = CM_ST_TIMEOUT;
                    LogUtil.LogD(TAG, "ConfigManager3 onTimerExpired mCurMode == CM_MODE_IPLIST mCurStatus = CM_ST_TIMEOUT");
                    processNextActions();

                }
            }

            return false;
        }
    }, false);

    /**
     * 根据当前模式和状态作下一步动作，是自处理方法
     *
     */
    private void processNextActions() {

        // Called right after each status change. Dispatch is synchronous, so a GUID FINISH runs
        // the whole IP-list start inside this call.
        switch (mCurMode) {
            case CM_MODE_IDLE:
                break;
            case CM_MODE_GUID:
                processGetGuid();
                break;
            case CM_MODE_IPLIST:
                notifyPushManager();
                break;
            default:
                break;
        }
    }

    /**
     * process the status of getting guid
     *
     */
    private void processGetGuid() {
        // Runs the GUID phase: FINISH chains to the IP-list phase, and the failure statuses report
        // through the callback and return to idle. INIT and GETTING leave everything as it is.
        switch (mCurStatus) {
            case CM_ST_FINISH:
                // guid配置成功，发起更新IPList
                startGetConfig(CM_MODE_IPLIST);
                break;
            case CM_ST_ALL_IP_NOK:		//全部ip不通
                LogUtil.LogD(TAG, "configMgr getguid all ip is not ok....");
                if(mConfigCallback != null){
                    mConfigCallback.onCanntConnectAnySvr();
                }
                mCurMode = CM_MODE_IDLE;
                break;
            case CM_ST_CANNT_CONN_NET:
                if(mConfigCallback != null){
                    mConfigCallback.onFindSysNetProblem();
                }
                mCurMode = CM_MODE_IDLE;
                break;
            case CM_ST_RESULT_NULL:
                LogUtil.LogD(TAG, "configMgr getguid result null....");
                if(mConfigCallback != null){
                    mConfigCallback.onCanntConnectAnySvr();
                }
                mCurMode = CM_MODE_IDLE;
                break;
            case CM_ST_TIMEOUT: //获取guid超时
                // On timeout WupProxy is asked again, since it may hold a GUID even though no
                // event arrived. A non-empty, non-default value lets the run go on to the IP-list
                // phase instead of failing.
                String guid = WupProxy.getInstance().getGUIDStr();
                LogUtil.LogD(TAG, "configManager2 processGetGuid CM_ST_TIMEOUT WupProxy.getInstance().getGUIDStr() guid="+guid);// 判断
                if(StringUtil.isEmpty(guid) || UserInfo.sDEFAULT_GUID.equals(guid)){

                    if(mConfigCallback != null){
                        mConfigCallback.onCanntConnectAnySvr();
                    }
                    mCurMode = CM_MODE_IDLE;
                }else{
                    startGetConfig(CM_MODE_IPLIST);
                }

                break;
            case CM_ST_INIT:
            case CM_ST_GETTING:
                break;
            default:
                break;
        }
    }

    /**
     * Notify the result of configManger to Pushmanager
     */
    private void notifyPushManager() {
        // Ends the IP-list phase. FINISH and NO_NEED_GET report onConfigComplete, CANNT_CONN_NET
        // reports onFindSysNetProblem, and the other terminal statuses report
        // onCanntConnectAnySvr. CANNT_SEND_PACK and NO_NEED_GET set idle before the callback, so a
        // startGetConfig() made inside that callback can start a new run; the other cases set idle
        // after the callback.
        switch (mCurStatus) {
        	case CM_ST_FINISH:
        		if(mConfigCallback != null){
                    mConfigCallback.onConfigComplete();
                }
        		mCurMode = CM_MODE_IDLE;
        		break;
            case CM_ST_ALL_IP_NOK:
                LogUtil.LogD(TAG, "configMgr getiplist all ip is not ok....");
                if(mConfigCallback != null){
                    mConfigCallback.onCanntConnectAnySvr();
                }
                mCurMode = CM_MODE_IDLE;
                break;
            case CM_ST_CANNT_SEND_PACK:
                mCurMode = CM_MODE_IDLE;
                if(mConfigCallback != null){
                    mConfigCallback.onCanntConnectAnySvr();
                }
                break;
            case CM_ST_TIMEOUT:
                if(mConfigCallback != null){
                    mConfigCallback.onCanntConnectAnySvr();
                }
                mCurMode = CM_MODE_IDLE;
                break;
            case CM_ST_RESULT_NULL:
                LogUtil.LogD(TAG, "configMgr getiplist result null....");
                if(mConfigCallback != null){
                    mConfigCallback.onCanntConnectAnySvr();
                }
                mCurMode = CM_MODE_IDLE;
                break;

            case CM_ST_CANNT_CONN_NET:
                if(mConfigCallback != null){
                    mConfigCallback.onFindSysNetProblem();
                }
                mCurMode = CM_MODE_IDLE;
                break;
            case CM_ST_NO_NEED_GET:
                mCurMode = CM_MODE_IDLE;
                if(mConfigCallback != null){
                    mConfigCallback.onConfigComplete();
                }
                break;
            case CM_ST_INIT:
            case CM_ST_GETTING:
            default:
                break;
        }
    }

    /**
     * Check if the guid needs to be fetched, return true for need
     * get ,false for not need
     *
     * @return true 获取 false 不需要获取
     */
    private boolean checkIfNeedGetGuid() {

        // A fetch is needed when the stored GUID equals UserInfo.sDEFAULT_GUID or is empty; any
        // other stored value skips the request.
        String guid = UserInfo.getInstance().getGuidStrInfo();
        LogUtil.LogD(TAG, "configManager2 checkIfNeedGetGuid guid="+guid);
        return UserInfo.sDEFAULT_GUID.equals(guid) || StringUtil.isEmpty(guid);
    }

    private boolean checkIfNeedGetIplist(){

        try {
            // The older of the two save times for the current APN decides. For example, if the
            // push list was saved 30 hours ago and the wup list 2 hours ago, maxDiffer is 30
            // hours, which exceeds 24, so a refetch is needed.
            long current = System.currentTimeMillis();
            long lastPushVaild = UserInfo.getInstance()
                    .getIpPortTimeByCurApn(UserInfo.eSvrType.PUSHSOCKET);
            long lastWupVaild = UserInfo.getInstance().getIpPortTimeByCurApn(
                    UserInfo.eSvrType.WUPPROXY);

            long differenceSocket = current - lastPushVaild;
            long differenceWup = current - lastWupVaild;

            long maxDiffer = differenceSocket >= differenceWup ? differenceSocket
                    : differenceWup;

            ArrayList<String> pushlist = UserInfo.getInstance()
                    .getIpPortByCurApn(UserInfo.eSvrType.PUSHSOCKET);
            ArrayList<String> wuplist = UserInfo.getInstance().getIpPortByCurApn(
                    UserInfo.eSvrType.WUPPROXY);

            int pushlistsize = pushlist != null ? pushlist.size() : 0;
            int wuplistsize = wuplist != null ? wuplist.size() : 0;
            // The BSSID is read here only for the log line below.
            String ssid = ApnHelper.getWifiBSSID(ContextHolder.getInstance().getApplicationContext());

            LogUtil.LogD(TAG, "ConfigManager2 checkIfNeedGetIplist"
                    + " diffTime=" + maxDiffer / (60 * 1000)
                    + "(minitues)" + " pushlist=" + pushlist + " pushlist.size()=" + pushlistsize
                    + " wuplist=" + wuplist + " wuplist.size()=" + wuplistsize);

            // A missing or empty push or wup list also forces a refetch, whatever its age.
            if (pushlist == null || pushlist.size() == 0
                    || wuplist == null || wuplist.size() == 0
                    || maxDiffer > UPDATE_IP_THRESHOLD) {

                LogUtil.LogD(TAG, "ConfigManager2 checkIfNeedGetIplist true, ssid="+ssid
                        +" UPDATE_IP_THRESHOLD="+UPDATE_IP_THRESHOLD);

                // 清除当前apn的dns缓存
                UserInfo.getInstance().saveDomainIpByCurMoblieApn(UserInfo.eSvrType.WUPPROXY, null);
                UserInfo.getInstance().saveDomainIpByCurMoblieApn(UserInfo.eSvrType.PUSHSOCKET, null);
                LogUtil.LogD(TAG, "ConfigManager2 checkIfNeedGetIplist clear dns cache");
                // The DNS cache for both server types on the current mobile APN is cleared just
                // above, before reporting that a fetch is needed.
                return true;
            }
        } catch (Exception e) {
            LogUtil.LogW(TAG, e);
            // Any exception while reading the stored state is treated as needing a fetch.
            return true;
        }
        return false;
    }

    /**
     * Returns false only when ApnHelper reports no connection. If the check itself throws, it
     * returns true so that the fetch is still tried.
     */
    private boolean checkSysNetModuleIfConn() {
        try {
            Context context = ContextHolder.getInstance().getApplicationContext();
            if (ApnHelper.isNetConnected(context)) {
                return true;
            } else {
                LogUtil.LogD(TAG, "ConfigManager2 check sysNetModule is not work...");
            }
        } catch (Throwable e) {
            // 检测失败时按网络可用处理
            return true;
        }

        return false;
    }

    @Override
    public String getListerName() {
        return ConfigManager3.class.getSimpleName();
    }

    @Override
    public void onNotify(EventArgs arg) {
        switch (arg.getEventType()) {
            case EVENT_UPDATE_GUID:
                String guid = arg.getArgString();
                logD(TAG, "ConfigManager2 guid=" + guid);
                // A valid GUID from the event is saved whether or not a run is in progress. It
                // advances the state machine only during GUID mode in GETTING status, and it stops
                // the timer so that no timeout follows.
                if (guid != null
                        && !UserInfo.sDEFAULT_GUID.equals(guid)) {
                    //设置guid到文件，并通知pushmanager
                    UserInfo.getInstance().saveGuidInfo(guid);
                    logD(TAG, "config2 guid=" + guid);
                    if (mCurMode == CM_MODE_GUID && mCurStatus == CM_ST_GETTING) {
                        mOverTimer.stopTimer();
                        mCurStatus = CM_ST_FINISH;
                        processNextActions();
                    }
                }
                break;
            case EVENT_UPDATE_IPLIST:
                // get UPDATE_IPLIST
                LogUtil.LogD(TAG, "updateiplist configmgr recv EVENT_UPDATE_IPLIST");
                // A threshold of 0 makes the next checkIfNeedGetIplist refetch whenever the list
                // age is above zero. setAllIp(false) makes getReq ask for the full list. This
                // event does not start a run itself.
                UPDATE_IP_THRESHOLD = 0;
                UserInfo.getInstance().setAllIp(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected UniPacket getReq() {

        // The request packet depends on the current mode, and is built only while that mode's
        // status is GETTING.
        if(mCurMode == CM_MODE_GUID && mCurStatus == CM_ST_GETTING){
            LogUtil.LogD(TAG, "configmgr getReq guid");
            return WupFactory.createGuidReqUnipacket();
        }else if(mCurMode == CM_MODE_IPLIST && mCurStatus == CM_ST_GETTING){

            // The stored flag is inverted here. saveIpList sets it to true after storing a wup
            // entry, so the following IP-list requests pass needAllip = false.
            boolean needAllip = !(UserInfo.getInstance().getAllIpFlag());
            LogUtil.LogD(TAG, "configmgr getReq iplist needAllip="+needAllip);
            return WupFactory.createIpListReqUnipacket(needAllip);
        }else{

            //产生异常了
            try {
                // Outside GETTING, the state is logged with a stack trace and an empty UniPacket
                // is returned instead of null.
                LogUtil.LogD(TAG, "configmgr getReq mCurMode="+mCurMode+" mCurStatus="+mCurStatus);
                throw new RuntimeException("configManager3 getReq status error");
            } catch (Throwable e) {
                LogUtil.LogW(TAG, e);
            }
            return new UniPacket();
        }
    }

    @Override
    protected void parseResult(byte[] recvData, int length) {
        LogUtil.LogD(TAG, "recvData length="+length);
        LogUtil.printHexString("java recvData=", recvData);

        // A null or zero-length reply is ignored. The status stays GETTING, so the timer decides
        // the outcome.
        if (recvData == null || length == 0) {
            return;
        }
        try {
            if(mCurMode == CM_MODE_GUID && mCurStatus == CM_ST_GETTING){

                LoginRsp rsp = WupFactory.parseLoginRsp(recvData);

                // An empty GUID in the reply leads to RESULT_NULL and onCanntConnectAnySvr. The
                // result codes -1 and -2 from the packet are only logged.
                if (rsp == null || rsp.vGUID == null || rsp.vGUID.length == 0) {

                    int errorCode = JCEDataHelper.getUniPacketResultV3(recvData);
                    if (errorCode == -1) {
                        LogSdk.e("ConfigManager3 push self get guid fail, qua不正确");
                    } else if (errorCode == -2) {
                        LogSdk.e("ConfigManager3 push self get guid fail, 没有在后台配置相关信息");
                    }

                    mCurStatus = CM_ST_RESULT_NULL;
                    processNextActions();
                    return;
                }
                // The raw GUID bytes are turned into a hex string before being compared with the
                // default value and saved.
                String guid = StringUtil.byte2HexString(rsp.getVGUID());
                if(guid != null && !UserInfo.sDEFAULT_GUID.equals(guid)){
                    // 设置guid到文件，并通知pushmanager
                    UserInfo.getInstance().saveGuidInfo(guid);
                    logD(TAG, "push self get, configManager3 guid=" + guid);
                    // The timer stops before FINISH is processed, because processNextActions goes
                    // straight into the IP-list phase, which restarts the timer.
                    mOverTimer.stopTimer();
                    mCurStatus = CM_ST_FINISH;
                    // 通知PushManager获取GUID成功
                    processNextActions();
                    return;
                }else{

                    mCurStatus = CM_ST_RESULT_NULL;
                    processNextActions();
                    return;
                }

            }else if(mCurMode == CM_MODE_IPLIST && mCurStatus == CM_ST_GETTING){

                IPListRsp rsp = WupFactory.parseIpListRsp(recvData);

                // A response that cannot be parsed gives RESULT_NULL, which ends the run through
                // notifyPushManager with onCanntConnectAnySvr.
                if(rsp == null){
                    mCurStatus = CM_ST_RESULT_NULL;
                    processNextActions();
                    return;
                }

                // 保存服务器列表到本地数据
                saveIpList(rsp);
                // FINISH is set even if saveIpList stored no entries, for example when every entry
                // had a null vIPList.
                mCurStatus = CM_ST_FINISH;
                processNextActions();

            }
        } catch (Exception e) {
            // An exception here is only logged. The status stays GETTING until the timer fires.
            LogUtil.LogW(TAG, e);
        }
    }

    @Override
    protected void notifyFindSysNetProblem() {

        // The two checks run one after the other, but the first sets the status to CANNT_CONN_NET
        // and leaves GUID mode idle. At most one of them acts per call.
        if(mCurMode == CM_MODE_GUID && mCurStatus == CM_ST_GETTING){
            mCurStatus = CM_ST_CANNT_CONN_NET;
            processNextActions();
        }

        if(mCurMode == CM_MODE_IPLIST && mCurStatus == CM_ST_GETTING){
            mCurStatus = CM_ST_CANNT_CONN_NET;
            processNextActions();
        }
    }

    @Override
    protected void notifyAllIpNOK() {

        // Moves a GETTING phase to ALL_IP_NOK, which reports onCanntConnectAnySvr in either mode
        // and then returns to idle.
        if(mCurMode == CM_MODE_GUID && mCurStatus == CM_ST_GETTING){
            mCurStatus = CM_ST_ALL_IP_NOK;
            processNextActions();
        }
        if(mCurMode == CM_MODE_IPLIST && mCurStatus == CM_ST_GETTING){
            mCurStatus = CM_ST_ALL_IP_NOK;
            processNextActions();
        }

    }

    /**
     * Sends each message both to the debug UI output and to the log.
     */
    private void logD(String tag, String msg) {
        LogUiout.OutputDebugGreen(msg);
        LogUtil.LogD(tag, msg);
    }

    private void saveIpList(IPListRsp rsp) {

        ArrayList<JoinIPInfo> ipList = rsp.getVJoinIPInfo();

        try {
            // A failure while reading the client IP is swallowed so that saving the server lists
            // still goes ahead.
            String clientip = rsp.getSClientIp();
            if (!StringUtil.isEmpty(clientip)) {

                logD(TAG, "configManager success clientip=" + clientip);
                UserInfo.getInstance().saveClientIp(clientip);

            }
        } catch (Throwable e) {
            logD(TAG, "configManager success rsp.getSClientIp fail");
        }
        logD(TAG, "configManager success saveIpList...ipList=" + ipList.toString());
        for (JoinIPInfo ipinfo : ipList) {

            // Per the existing comments, eIPType 1 marks wup entries and 2 marks push entries.
            // Each entry is stored by network type: eNetType 1 means wifi, any other value means a
            // mobile APN.
            if (ipinfo.eIPType == 1 && ipinfo.vIPList != null) {
                // wup
                UPDATE_IP_THRESHOLD = THRESHOLD;
                UserInfo.getInstance().setAllIp(true);
                if (ipinfo.eNetType == 1) {
                    // wifi
                    String ssid = ApnHelper.getWifiBSSID(ContextHolder.getInstance().getApplicationContext());
                    // Wifi lists are stored under the current BSSID. If the BSSID is empty, the
                    // entry is dropped.
                    if (!StringUtil.isEmpty(ssid)) {
                        UserInfo.getInstance().saveWupproxyWifiInfo(ssid, ipinfo.vIPList);
                    }
                } else {
                    // 2g/3g
                    switch (ipinfo.eApnType) {
                        // Mobile wup lists are stored per APN type, 1 to 8, as labelled below. Any
                        // other value goes to the UNKNOWN slot, so no entry is lost.
                        case 1:// cmwap
                            UserInfo.getInstance().saveWupproxyCMWAP(ipinfo.vIPList);
                            break;
                        case 2:// cmnet
                            UserInfo.getInstance().saveWupproxyCMNET(ipinfo.vIPList);
                            break;
                        case 3:// uniwap
                            UserInfo.getInstance().saveWupproxyUNWAP(ipinfo.vIPList);
                            break;
                        case 4:// uninet
                            UserInfo.getInstance().saveWupproxyUNNET(ipinfo.vIPList);
                            break;
                        case 5:// ctwap
                            UserInfo.getInstance().saveWupproxyCTWAP(ipinfo.vIPList);
                            break;
                        case 6:// ctnet
                            UserInfo.getInstance().saveWupproxyCTNET(ipinfo.vIPList);
                            break;
                        case 7:// 3gwap
                            UserInfo.getInstance().saveWupproxy3GWAP(ipinfo.vIPList);
                            break;
                        case 8:// 3gnet
                            UserInfo.getInstance().saveWupproxy3GNET(ipinfo.vIPList);
                            break;
                        default:
                        	UserInfo.getInstance().saveWupproxyUNKNOWN(ipinfo.vIPList);
                            break;
                    }
                }
            } else if (ipinfo.eIPType == 2 && ipinfo.vIPList != null) {
                // push
                if (ipinfo.eNetType == 1) {
                    // wifi
                    String ssid = ApnHelper.getWifiBSSID(ContextHolder.getInstance().getApplicationContext());
                    if (!StringUtil.isEmpty(ssid)) {
                        // Push lists on wifi are stored under the current BSSID in the same way as
                        // wup lists, and are skipped when the BSSID is empty.
                        UserInfo.getInstance().savePushproxyWifiInfo(ssid, ipinfo.vIPList);
                    }
                } else {
                    // 2g/3g

                    switch (ipinfo.eApnType) {
                        // The mobile push lists use the same APN-type mapping as the wup lists,
                        // and unmatched types go to the push UNKNOWN slot.
                        case 1:// cmwap
                            UserInfo.getInstance().savePushproxyCMWAP(ipinfo.vIPList);
                            break;
                        case 2:// cmnet
                            UserInfo.getInstance().savePushproxyCMNET(ipinfo.vIPList);
                            break;
                        case 3:// uniwap
                            UserInfo.getInstance().savePushproxyUNWAP(ipinfo.vIPList);
                            break;
                        case 4:// uninet
                            UserInfo.getInstance().savePushproxyUNNET(ipinfo.vIPList);
                            break;
                        case 5:// ctwap
                            UserInfo.getInstance().savePushproxyCTWAP(ipinfo.vIPList);
                            break;
                        case 6:// ctnet
                            UserInfo.getInstance().savePushproxyCTNET(ipinfo.vIPList);
                            break;
                        case 7:// 3gwap
                            UserInfo.getInstance().savePushproxy3GWAP(ipinfo.vIPList);
                            break;
                        case 8:// 3gnet
                            UserInfo.getInstance().savePushproxy3GNET(ipinfo.vIPList);
                            break;
                        default:
                            UserInfo.getInstance().savePushproxyUNKNOWN(ipinfo.vIPList);
                            break;
                    }
                }
            }
        }
        // Logged after every entry has been handled. parseResult then sets FINISH.
        logD(TAG, "configManager success saveIpList...end");
    }

	@Override
	public void checkNetEnvConfig() {
	}


}

/*
 * Fetches a GUID and then the push and WUP server IP lists over a short connection, and reports
 * the outcome to a ConfigListener. start() enters GUID mode. startMode either skips a stage when
 * stored data is enough, or sets curStatus to SENTREQ, calls prepareIpList and arms an 80-second
 * timer. The base-class hooks (buildRequest, onResponse2, onNetworkDown, onAllIpsFailed), the
 * timer and EventCenter notifications all change curStatus and then call dispatchStatus, which
 * routes to the handler for the current mode. GUID success always moves on to the IP-list stage.
 * Each outcome that calls the listener also resets curMode to invalid, and that reset is what lets
 * start() run again.
 */
package qrom.component.push.core;

import TRom.common.IPListRsp;
import TRom.common.JoinIPInfo;
import TRom.common.LoginRsp;

import android.content.Context;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans.ID;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.events.EventWatcher;
import qrom.component.push.base.timer.HandlerTimer;
import qrom.component.push.base.timer.TimerCallback;
import qrom.component.push.base.timer.TimerTag;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.PushLog;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.net.ShortConnProxy.ShortConnApi;
import qrom.component.push.wup.GuidManager;
import qrom.component.push.wup.WupFactory;
import qrom.component.push.wup.JceDataHelper;

public class ConfigManager2 extends ShortConnBase implements EventWatcher, StatusListener {
	private static String lastHost = null;
	private static int defaultPort2 = 8080;

	/**
	 * Current stage. CM_MODE_INVALID means idle, and start() only begins a run from that value.
	 */
	private int curMode = 0;
	private static final int CM_MODE_INVALID = 0;
	private static final int CM_MODE_GUID = 1;
	private static final int CM_MODE_IPLIST = 2;

	/**
	 * Progress within the current mode. Every hook and the timer act only while this is
	 * CM_ST_SENTREQ, so events that arrive after a stage has ended are ignored.
	 */
	private int curStatus = 0;
	private static final int CM_ST_DEFALUT = 0;
	private static final int CM_ST_SENTREQ = 1;
	private static final int CM_ST_SUCCESS = 2;
	private static final int CM_ST_NONETWORK = 3;
	private static final int CM_ST_TIMEOUT = 4;
	private static final int CM_ST_FAILED = 5;
	private static final int CM_ST_RETRY = 6;
	private static final int CM_ST_DATAERR = 7;
	private static final int CM_ST_IPERROR = 8;

	/**
	 * Maximum age in milliseconds of the stored IP lists before they are fetched again:
	 * 24*3600*1000 = 86,400,000 ms, one day. EVENT_UPDATE_IPLIST sets it to 0, and saving a list
	 * with eIPType 1 sets it back to one day.
	 */
	private long updateIpThreshold = 24 * 3600 * 1000;

	private LinkedList<String> pendingDomains = new LinkedList<String>();
	private ConfigListener callback = null;
	private ShortConnApi netHandler = null;

	/**
	 * Registers for GUID and IP-list update events so onNotify can complete a pending GUID stage,
	 * then initialises GuidManager with the application context. ContextHolder2 must already hold
	 * that context.
	 */
	public ConfigManager2(ShortConnApi hand, ConfigListener callback) {
		super(hand);
		this.netHandler = hand;
		this.callback = callback;
		EventCenter.getInstance().addWatchers(new ID[] { ID.EVENT_UPDATE_GUID, ID.EVENT_UPDATE_IPLIST }, this);

		Context context = ContextHolder2.getInstance().appContext;
		GuidManager.getInstance();
		GuidManager.initGuid(context);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		EventCenter.getInstance().removeWatchers(new ID[] { ID.EVENT_UPDATE_GUID, ID.EVENT_UPDATE_IPLIST }, this);
	}

	@Override
	public final void start() {
		if (curMode != CM_MODE_INVALID) {
			return;
		}

		DebugOutput.outputDebug("entry configMgr startGetConfig....");
		LogUtil.LogD("ConfigManager3", "entry configMgr startGetConfig....");
		startMode(CM_MODE_GUID);
	}

	/**
	 * Resets the status and runs one stage. Each path either finishes at once through
	 * dispatchStatus or leaves the status at SENTREQ with the timer running.
	 */
	private void startMode(int mode) {
		curMode = mode;
		curStatus = CM_ST_DEFALUT;
		if (curMode == CM_MODE_GUID) {
			LogUtil.LogD("ConfigManager3", "entry configManager2 startGetGuid....");
			if (!needGetGuid()) { // already have guid
				curStatus = CM_ST_SUCCESS;
				dispatchStatus();
				return;
			}

			// Must be set before prepareIpList(), because buildRequest() picks the packet from
			// curMode and curStatus.
			curStatus = CM_ST_SENTREQ;
			GuidManager.getInstance();
			String guid = GuidManager.getGuidStr();
			LogUtil.LogD("ConfigManager3",
					"configManager2 WupProxy.getInstance().getGUIDBytes() guid=" + guid);
			// Checks GuidManager's current GUID, not the stored one. If GuidManager already holds
			// a GUID, it is copied into UserInfo and the stage succeeds without any network
			// request.
			if (guid == null || UserInfo.EMPTY_KEY.equals(guid)) {
				if (isNetworkOk()) {
					LogUtil.LogD("ConfigManager3",
							"configMgr startGetConfig getguid WupProxy.IsOpenWup()=" + GuidManager.isUsingNative());

					// In native mode no request is prepared here. The stage then ends only through
					// EVENT_UPDATE_GUID in onNotify, or through the timer.
					if (!GuidManager.isUsingNative()) {
						prepareIpList();
						timer.cancel();
					}

					// 80000 ms is 80 seconds. When it expires, onTimeout turns a still-pending
					// request into CM_ST_TIMEOUT.
					timer.start(80000, null);
				} else {
					curStatus = CM_ST_NONETWORK;
					dispatchStatus();
				}
			} else {
				if (guid != null) {
					UserInfo.getInstance().saveGuid(guid);
					curStatus = CM_ST_SUCCESS;
					dispatchStatus();
				}
			}
		} else if (curMode == CM_MODE_IPLIST) {
			LogUtil.LogD("ConfigManager3", "entry configManager2 startGetipList....");
			// needGetIpList also clears both stored IP lists whenever it returns true.
			if (!needGetIpList()) { // already have iplist
				curStatus = CM_ST_SUCCESS;
				dispatchStatus();
				return;
			}

			startGetIpList();
		}
	}

	/**
	 * Cancels any running timer before arming a new 80-second one, so a timeout left from the GUID
	 * stage cannot cut this request short. With no network, the listener gets onNoNetwork without
	 * a request being made.
	 */
	private void startGetIpList() {
		curMode = CM_MODE_IPLIST;
		curStatus = CM_ST_DEFALUT;

		if (isNetworkOk()) {
			curStatus = CM_ST_SENTREQ;
			DebugOutput.outputDebug("configMgr startGetConfig mCurMode=" + curMode);
			LogUtil.LogD("ConfigManager3", "configMgr startGetConfig mCurMode=" + curMode);
			prepareIpList();

			timer.cancel();
			timer.start(80000, null);
		} else {
			curStatus = CM_ST_NONETWORK;
			dispatchStatus();
		}
	}

	/**
	 * Nothing happens in CM_MODE_INVALID. That is how late hooks are ignored after a stage has
	 * reset the mode.
	 */
	private void dispatchStatus() {
		switch (curMode) {
		case CM_MODE_GUID:
			handleGuidStatus();
			break;
		case CM_MODE_IPLIST:
			handleIpListStatus();
			break;
		case CM_MODE_INVALID:
		default:
			break;
		}
	}

	/**
	 * Success chains straight into the IP-list stage. Each failure that reaches the listener also
	 * resets the mode.
	 */
	private void handleGuidStatus() {
		switch (curStatus) {
		case CM_ST_SUCCESS:
			startMode(CM_MODE_IPLIST);
			break;
		case CM_ST_NONETWORK:
			if (callback != null) {
				callback.onNoNetwork();
			}
			curMode = CM_MODE_INVALID;

			break;
		// A GUID may have reached GuidManager without a matching event. If it has, the timeout is
		// treated as success and the IP-list stage starts.
		case CM_ST_TIMEOUT: {
			GuidManager.getInstance();
			String guid = GuidManager.getGuidStr();
			LogUtil.LogD("ConfigManager3",
					"configManager2 processGetGuid CM_ST_TIMEOUT WupProxy.getInstance().getGUIDStr() guid=" + guid);
			if (StringUtil2.isEmpty(guid) || UserInfo.EMPTY_KEY.equals(guid)) {
				if (callback != null) {
					callback.onFailure();
				}
				curMode = CM_MODE_INVALID;
			} else {
				startMode(CM_MODE_IPLIST);
			}

			break;
		}
		case CM_ST_DATAERR:
			LogUtil.LogD("ConfigManager3", "configMgr getguid result null....");
			if (callback != null) {
				callback.onFailure();
			}
			curMode = CM_MODE_INVALID;

			break;
		case CM_ST_FAILED:
			break;
		case CM_ST_IPERROR:
			LogUtil.LogD("ConfigManager3", "configMgr getguid all ip is not ok....");
			if (callback != null) {
				callback.onFailure();
			}
			curMode = CM_MODE_INVALID;

			break;
		case CM_ST_DEFALUT:
		case CM_ST_SENTREQ:
		default:
			break;
		}
	}

	/**
	 * The listener gets onRetryLater for both CM_ST_SUCCESS and CM_ST_RETRY, so it never sees a
	 * separate success callback. Every listed outcome except DEFALUT and SENTREQ resets the mode.
	 */
	private void handleIpListStatus() {
		switch (curStatus) {
		case CM_ST_SUCCESS:
			if (this.callback != null) {
				this.callback.onRetryLater();
			}

			curMode = CM_MODE_INVALID;
			break;
		case CM_ST_NONETWORK:
			if (this.callback != null) {
				this.callback.onNoNetwork();
			}

			curMode = CM_MODE_INVALID;
			break;
		case CM_ST_TIMEOUT:
			if (this.callback != null) {
				this.callback.onFailure();
			}

			curMode = CM_MODE_INVALID;
			break;
		case CM_ST_DATAERR:
			LogUtil.LogD("ConfigManager3", "configMgr getiplist result null....");
			if (this.callback != null) {
				this.callback.onFailure();
			}

			curMode = CM_MODE_INVALID;

			break;
		case CM_ST_FAILED:
			this.curMode = CM_MODE_INVALID;
			if (this.callback != null) {
				this.callback.onFailure();
			}
			break;
		case CM_ST_RETRY:
			this.curMode = CM_MODE_INVALID;

			if (this.callback != null) {
				this.callback.onRetryLater();
			}

			break;
		case CM_ST_IPERROR:
			LogUtil.LogD("ConfigManager3", "configMgr getiplist all ip is not ok....");
			if (this.callback != null) {
				this.callback.onFailure();
			}

			curMode = CM_MODE_INVALID;

			break;
		case CM_ST_DEFALUT:
		case CM_ST_SENTREQ:
		default:
			break;
		}
	}

	/**
	 * Returns true when the stored GUID is null, empty or UserInfo.EMPTY_KEY.
	 */
	private static boolean needGetGuid() {
		String guid = UserInfo.getInstance().getGuid();
		LogUtil.LogD("ConfigManager3", "configManager2 checkIfNeedGetGuid guid=" + guid);
		if (UserInfo.EMPTY_KEY.equals(guid) || StringUtil2.isEmpty(guid))
			return true;
		else
			return false;
	}

	/**
	 * The age used is the older of the two save times. Example: push lists saved 2 h ago and WUP
	 * lists 30 h ago give diffTime = 30 h, which is more than 24 h, so a fetch is needed. Both
	 * lists must also be non-empty to skip the fetch. A save time in the future gives a negative
	 * age and counts as fresh. Once updateIpThreshold is 0, any positive age forces a fetch. Any
	 * exception also returns true.
	 */
	private boolean needGetIpList() {
		try {
			long now = System.currentTimeMillis();
			long pushTime = UserInfo.getInstance().getSavedTime(UserInfo.eSvrType.PUSHSOCKET);
			long wupTime = UserInfo.getInstance().getSavedTime(UserInfo.eSvrType.WUPPROXY);
			long diffPush = now - pushTime;
			long diffWup = now - wupTime;
			long diffTime = diffPush > diffWup ? diffPush : diffWup;
			ArrayList<String> pushlist = UserInfo.getInstance().getIpList(UserInfo.eSvrType.PUSHSOCKET);
			ArrayList<String> wuplist = UserInfo.getInstance().getIpList(UserInfo.eSvrType.WUPPROXY);
			int pushlistSize = 0;
			int wuplistSize = 0;
			if (pushlist != null)
				pushlistSize = pushlist.size();
			if (wuplist != null)
				wuplistSize = wuplist.size();

			String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
			LogUtil.LogD("ConfigManager3", "ConfigManager2 checkIfNeedGetIplist diffTime=" + diffTime
					/ (60 * 1000) + "(minitues)" + " pushlist=" + pushlist + " pushlist.size()=" + pushlistSize
					+ " wuplist=" + wuplist + " wuplist.size()=" + wuplistSize);
			if (pushlist != null && pushlist.size() != 0 && wuplist != null && wuplist.size() != 0) {
				if (diffTime <= updateIpThreshold) {
					return false;
				}
			}

			LogUtil.LogD("ConfigManager3", "ConfigManager2 checkIfNeedGetIplist true, ssid=" + ssid
					+ " UPDATE_IP_THRESHOLD=" + updateIpThreshold);
			// Clears both stored lists before the new fetch.
			UserInfo.getInstance().saveIp(UserInfo.eSvrType.WUPPROXY, null);
			UserInfo.getInstance().saveIp(UserInfo.eSvrType.PUSHSOCKET, null);

			LogUtil.LogD("ConfigManager3", "ConfigManager2 checkIfNeedGetIplist clear dns cache");
			return true;
		} catch (Exception e) {
			LogUtil.LogW("ConfigManager3", e);
		}
		return true;
	}

	/**
	 * Any Throwable from the check is swallowed, and the network is then treated as available.
	 */
	private static boolean isNetworkOk() {
		try {
			boolean networkOk = NetworkUtil.isNetworkAvailable(ContextHolder2.getInstance().appContext);
			if (!networkOk) {
				LogUtil.LogD("ConfigManager3", "ConfigManager2 check sysNetModule is not work...");
			}
			return networkOk;
		} catch (Throwable e) {
		}
		return true;
	}

	private static void logConfig(String tag, String message) {
		DebugOutput.outputDebugGreen(message);
		LogUtil.LogD(tag, message);
	}

	/**
	 * Non-looping timer shared by both stages. It fires at most once per start.
	 */
	private HandlerTimer timer = new HandlerTimer(new TimerCallback() {

		@Override
		public boolean onTimeout(TimerTag object) {
			// Acts only while a request is pending, so a timeout that fires after a response or a
			// reset changes nothing.
			if (curMode == CM_MODE_GUID) {
				if (curStatus == CM_ST_SENTREQ) {
					curStatus = CM_ST_TIMEOUT;
					LogUtil.LogD("ConfigManager3",
							"ConfigManager3 onTimerExpired mCurMode == CM_MODE_GUID mCurStatus = CM_ST_TIMEOUT");
					dispatchStatus();
				}
			} else if (curMode == CM_MODE_IPLIST) {
				if (curStatus == CM_ST_SENTREQ) {
					// In IP-list mode, a lost network is reported as onNoNetwork rather than as a
					// timeout failure.
					if (!isNetworkOk()) {
						curStatus = CM_ST_NONETWORK;
						dispatchStatus();
						return false;
					}

					curStatus = CM_ST_TIMEOUT;
					LogUtil.LogD("ConfigManager3",
							"ConfigManager3 onTimerExpired mCurMode == CM_MODE_IPLIST mCurStatus = CM_ST_TIMEOUT");
					dispatchStatus();
				}
			}
			return false;
		}
	}, false);

	@Override
	public String getListerName() {
		return ConfigManager2.class.getSimpleName();
	}

	@Override
	public void onNotify(EventInfo info) {
		switch (info.id) {
		case EVENT_UPDATE_GUID: {
			String guid = info.message;
			logConfig("ConfigManager3", "ConfigManager2 guid=" + guid);
			if (guid != null && !UserInfo.EMPTY_KEY.equals(guid)) {
				UserInfo.getInstance().saveGuid(guid);
				logConfig("ConfigManager3", "config2 guid=" + guid);

				if (curMode == CM_MODE_GUID && curStatus == CM_ST_SENTREQ) {
					timer.cancel();
					curStatus = CM_ST_SUCCESS;
					this.dispatchStatus();
				}
			}
			break;
		}
		case EVENT_UPDATE_IPLIST: {
			LogUtil.LogD("ConfigManager3", "updateiplist configmgr recv EVENT_UPDATE_IPLIST");
			// A threshold of 0 makes the next needGetIpList fetch again.
			updateIpThreshold = 0;
			UserInfo.getInstance().saveFlag(false);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onFinish() {
	}

	@Override
	protected final UniPacket buildRequest() {
		if (curMode == CM_MODE_GUID && curStatus == CM_ST_SENTREQ) {
			LogUtil.LogD("ConfigManager3", "configmgr getReq guid");
			return WupFactory.buildLoginPacket();
		} else if (curMode == CM_MODE_IPLIST && curStatus == CM_ST_SENTREQ) {
			boolean needAllip = true;
			Object object = UserInfo.getInstance().loadObject(60);
			if (object != null && object instanceof Boolean)
				needAllip = !((Boolean) object).booleanValue();
			LogUtil.LogD("ConfigManager3", "configmgr getReq iplist needAllip=" + needAllip);
			return WupFactory.buildIpListPacket(needAllip);
		} else {
			try {
				LogUtil.LogD("ConfigManager3",
						"configmgr getReq mCurMode=" + curMode + " mCurStatus=" + curStatus);
				throw new RuntimeException("configManager3 getReq status error");
			} catch (Throwable e) {
				LogUtil.LogW("ConfigManager3", e);
				return new UniPacket();
			}
		}
	}

	@Override
	protected final void onResponse2(byte[] recvData, int recvLen) {
		LogUtil.LogD("ConfigManager3", "recvData length=" + recvLen);
		LogUtil.printHexString("java recvData=", recvData);

		// An empty or null reply leaves the status at SENTREQ, so the stage can still end by
		// timeout, network loss or IP failure.
		if (recvData == null || recvLen == 0) {
			return;
		}

		try {
			if (curMode == CM_MODE_GUID && curStatus == CM_ST_SENTREQ) {
				LoginRsp getGuidRsp = WupFactory.parseLoginRsp(recvData);
				if (getGuidRsp == null || getGuidRsp.vGUID == null || getGuidRsp.vGUID.length == 0) {
					// Return codes -1 and -2 only pick the log message. Every failed parse ends as
					// CM_ST_DATAERR.
					int retCode = JceDataHelper.getRetCodeV3(recvData);
					if (retCode == -1) {
						PushLog.logError("ConfigManager3 push self get guid fail, qua不正确");
					} else if (retCode == -2) {
						PushLog.logError("ConfigManager3 push self get guid fail, 没有在后台配置相关信息");
					}

					curStatus = CM_ST_DATAERR;
					this.dispatchStatus();
					return;
				}

				String guid = StringUtil2.bytesToString(getGuidRsp.getVGUID());
				if (guid != null && !UserInfo.EMPTY_KEY.equals(guid)) {
					UserInfo.getInstance().saveGuid(guid);
					logConfig("ConfigManager3", "push self get, configManager3 guid=" + guid);

					// The timer is stopped before success is dispatched. The next stage then arms
					// its own timer.
					timer.cancel();
					curStatus = CM_ST_SUCCESS;
					this.dispatchStatus();
					return;
				} else {
					curStatus = CM_ST_DATAERR;
					this.dispatchStatus();
					return;
				}
			} else if (curMode == CM_MODE_IPLIST && curStatus == CM_ST_SENTREQ) {
				IPListRsp rsp = WupFactory.parseIpListRsp(recvData);
				if (rsp == null) {
					curStatus = CM_ST_DATAERR;
					this.dispatchStatus();
					return;
				}

				ArrayList ipList = rsp.getVJoinIPInfo();
				// A failure reading the client IP is logged, and the IP lists are still saved.
				try {
					String clientip = rsp.getSClientIp();
					if (!StringUtil2.isEmpty(clientip)) {
						logConfig("ConfigManager3", "configManager success clientip=" + clientip);
						UserInfo.getInstance().extraData = clientip;
					}
				} catch (Throwable e) {
					logConfig("ConfigManager3", "configManager success rsp.getSClientIp fail");
				}

				logConfig("ConfigManager3",
						"configManager success saveIpList...ipList=" + ipList.toString());
				Iterator iter = ipList.iterator();
				JoinIPInfo info;
				while (iter.hasNext()) {
					info = (JoinIPInfo) iter.next();

					// Lists with eIPType 1 and 2 go to separate stores. Entries of any other type,
					// or with a null vIPList, are skipped. When eNetType is 1, the list is keyed
					// by the current Wi-Fi SSID and is dropped if the SSID is empty. Otherwise
					// eApnType picks the store, and unknown values fall to the default case.
					if (info.eIPType == 1 && info.vIPList != null) {
						// Receiving an eIPType 1 list restores the one-day threshold that
						// EVENT_UPDATE_IPLIST may have set to 0.
						updateIpThreshold = 24 * 3600 * 1000;
						UserInfo.getInstance().saveFlag(true);
						if (info.eNetType == 1) {
							String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
							if (!StringUtil2.isEmpty(ssid)) {
								UserInfo.getInstance().saveList(2, ssid, info.vIPList);
							}
						} else {
							switch (info.eApnType) {
							case 1:
								UserInfo.getInstance().saveDefaultApnList(info.vIPList);
								// falls through: type 1 is also saved as type 2
							case 2:
								UserInfo.getInstance().saveCmnetList(info.vIPList);
								break;
							case 3:
								UserInfo.getInstance().saveUniwapList(info.vIPList);
								break;
							case 4:
								UserInfo.getInstance().saveUninetList(info.vIPList);
								break;
							case 5:
								UserInfo.getInstance().saveCtwapList(info.vIPList);
								break;
							case 6:
								UserInfo.getInstance().saveCtnetList(info.vIPList);
								break;
							case 7:
								UserInfo.getInstance().saveList13(info.vIPList);
								break;
							case 8:
								UserInfo.getInstance().saveList14(info.vIPList);
								break;
							default:
								UserInfo.getInstance().saveList15(info.vIPList);
								break;
							}
						}
					} else if (info.eIPType == 2 && info.vIPList != null) {
						if (info.eNetType == 1) {
							String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
							if (!StringUtil2.isEmpty(ssid)) {
								UserInfo.getInstance().saveSsidList(ssid, info.vIPList);
							}
						} else {
							switch (info.eApnType) {
							case 1:
								UserInfo.getInstance().saveList31(info.vIPList);
								// falls through: type 1 is also saved as type 2
							case 2:
								UserInfo.getInstance().saveList32(info.vIPList);
								break;
							case 3:
								UserInfo.getInstance().saveList35(info.vIPList);
								break;
							case 4:
								UserInfo.getInstance().saveList36(info.vIPList);
								break;
							case 5:
								UserInfo.getInstance().saveList39(info.vIPList);
								break;
							case 6:
								UserInfo.getInstance().saveList40(info.vIPList);
								break;
							case 7:
								UserInfo.getInstance().saveList43(info.vIPList);
								break;
							case 8:
								UserInfo.getInstance().saveList44(info.vIPList);
								break;
							default:
								UserInfo.getInstance().saveList45(info.vIPList);
								break;
							}
						}
					}
				}

				logConfig("ConfigManager3", "configManager success saveIpList...end");
				// The timer is not cancelled here. Dispatching resets curMode to invalid, so
				// onTimeout ignores it when it fires unless a new run has started.
				curStatus = CM_ST_SUCCESS;
				this.dispatchStatus();
				return;
			}
		} catch (Exception e) {
			// A parse or storage exception leaves the status at SENTREQ, so the pending timer
			// still ends the stage.
			LogUtil.LogW("ConfigManager3", e);
		}
	}

	@Override
	protected final void onNetworkDown() {
		if (curMode == CM_MODE_GUID && curStatus == CM_ST_SENTREQ) {
			curStatus = CM_ST_NONETWORK;
			this.dispatchStatus();
		}
		if (curMode == CM_MODE_IPLIST && curStatus == CM_ST_SENTREQ) {
			curStatus = CM_ST_NONETWORK;
			this.dispatchStatus();
		}
	}

	@Override
	protected final void onAllIpsFailed() {
		if (curMode == CM_MODE_GUID && curStatus == CM_ST_SENTREQ) {
			curStatus = CM_ST_IPERROR;
			this.dispatchStatus();
		}
		if (curMode == CM_MODE_IPLIST && curStatus == CM_ST_SENTREQ) {
			curStatus = CM_ST_IPERROR;
			this.dispatchStatus();
		}
	}
}

/*
 * Runs the push client's connection lifecycle as a lazily created singleton that does all of its
 * work on one background looper thread named "PushWork". Public calls, event notifications, timer
 * expiries and connection callbacks are turned into handler messages or posted runnables, so
 * registration, heartbeat and response handling run in order on that thread. A numeric push status
 * drives the connection: setPushStatus stores it, scheduleReconnect turns status 1 into a
 * config/heartbeat start and status 2 into a long-connection open, and reportStatus mirrors the
 * state to the debug output. Incoming frames are unwrapped, optionally decrypted, decoded into
 * push responses and handed to the dispatcher, and acknowledgements and command results go back
 * through the heartbeat manager.
 */
package qrom.component.push.core;

import TRom.CmdMsg;
import TRom.FeedBackInfo;
import TRom.ProcessResult;
import TRom.PushData;
import TRom.PushRsp;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import qrom.component.push.TCMConfigBase;
import qrom.component.push.stat.StatProxy;
import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.events.EventWatcher;
import qrom.component.push.base.persist.PersistentList;
import qrom.component.push.base.timer.AlarmReceiver;
import qrom.component.push.base.timer.AlarmWakeupTimer;
import qrom.component.push.base.timer.HandlerTimer;
import qrom.component.push.base.timer.TimerCallback;
import qrom.component.push.base.timer.TimerTag;
import qrom.component.push.base.utils.ConfigLoader;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.base.utils.TeaCipher;
import qrom.component.push.common.storage.PushMsgCache;
import qrom.component.push.common.storage.PushMsgItem;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.net.LongConnProxy;
import qrom.component.push.net.ShortConnProxy;
import qrom.component.push.net.cnet.LongConnMgr;
import qrom.component.push.net.cnet.ShortConnMgr;
import qrom.component.push.wup.GuidManager;
import qrom.component.push.wup.JceDataHelper;
import qrom.component.push.wup.WupFactory;
import qrom.component.wup.QRomWupBaseConfig;

public class PushManager implements Handler.Callback, EventWatcher, HeartbeatManager.HeartbeatListener, ConfigListener {
	static int sessionCount = 0;
	/**
	 * Incremented once per non-empty raw response and used only in the log text.
	 */
	static int javaRespCount = 0;
	private static volatile PushManager instance = null;
	/**
	 * Status 0 and any value other than 1 or 2 schedule nothing; 1 queues the heartbeat/config
	 * action and 2 queues a long-connection open and then moves to 4.
	 */
	private int pushStatus = 0;
	private String startTime;

	private LongConnProxy.LongConnCallback longConnObserver = null;
	private LongConnProxy.LongConnApi longConnMgr = null;
	private ShortConnProxy.ShortConnApi shortConnMgr = null;
	/**
	 * Receives each new push message; while it is null, handlePushRsp skips every message in a
	 * response, so no dispatch, unregister or feedback happens.
	 */
	ReceiveCallback pushDispatcher = null;
	/**
	 * Held weakly so that registering a listener does not keep it alive; each forward checks that
	 * the referent still exists.
	 */
	private WeakReference<LongConnProxy.LongConnCallback> longConnListenerRef = null;

	private HandlerThread workThread = null;
	Handler handler = null;

	HeartbeatManager heartbeatManager = null;
	private StatusListener requestSender = null;
	private RegisterManager registrationManager = null;
	private TCMConfigBase config = null;

	private ReconnectTracker reconnectTracker = null;

	private AlarmReceiver alarmReceiver = null;
	private boolean networkBroken = false;
	/**
	 * When true, as when the persisted close flag is set, handleMessage drops every queued action
	 * without running it.
	 */
	boolean keepClose = false;

	/**
	 * Delay used by reconnectTimer; ReconnectTracker raises it as failures pile up, and onFailure
	 * resets it to 240000 ms (4 minutes) when no guid is known.
	 */
	int reconnectIntervalMs = 240000;

	/**
	 * One-shot retry timer: on expiry it sets status 1, which queues a fresh heartbeat/config
	 * start on the work thread.
	 */
	private HandlerTimer reconnectTimer = new HandlerTimer(new TimerCallback() {
		@Override
		public boolean onTimeout(final TimerTag nTimerTag) {
			DebugOutput.outputDebug("pushManager mReConnectTimer onTimerExpired...");
			PushManager.this.setPushStatus(1);
			return false;
		}
	}, false);

	/**
	 * Wake-up check run only while on Wlan (see checkAlarmWakeupTimer): if the screen is on and
	 * the heartbeat manager reports the phone slept, the reset and reconnect are posted to the
	 * work thread instead of running on the timer's thread.
	 */
	private AlarmWakeupTimer alarmTimer = new AlarmWakeupTimer(new TimerCallback() {
		@Override
		public boolean onTimeout(final TimerTag nTimerTag) {
			if (!QuaUtil.isScreenOff()) {
				LogUtil.LogD("PushManager", "TCMServiceCore mAlarmTimer.onTimerExpired...");
				final PushManager manager = PushManager.this;
				if (manager.heartbeatManager.checkIfPhoneSleep()) {
					LogUtil.LogD("PushManager", "checkIfPhoneSleep true 1...");
					manager.handler.post(new Runnable() {
						@Override
						public void run() {
							LogUtil.LogD("PushManager", "AlarmCheckIfNeedForceReConnect force process checkIfPhoneSleep...");
							manager.heartbeatManager.reset();
							manager.setPushStatus(1);
						}
					});
				}
			}
			return true;
		}
	}, true);

	/**
	 * Reused per response in handlePushRsp: cleared, then filled with one entry per message that
	 * asks for feedback, and sent as a single packet.
	 */
	ArrayList<FeedBackInfo> feedBackInfos = new ArrayList<>();

	/**
	 * Double-checked locking on the class; the volatile field makes sure other threads only see
	 * the instance after the constructor has finished.
	 */
	public static PushManager getInstance() {
		if (PushManager.instance == null) {
			synchronized (PushManager.class) {
				if (PushManager.instance == null) {
					PushManager.instance = new PushManager();
				}
			}
		}
		return PushManager.instance;
	}

	/**
	 * Records the given IP as a guid-IP customer and then restarts the connection flow through
	 * status 1.
	 */
	public final void switchToGuidIp(String ip) {
		CustomersManager.getInstance().addCustomer(ip, CustomersManager.eCustomerType.TYPE_GUIDIP_USER);
		this.setPushStatus(1);
	}
	
	/**
	 * Only when the APN name is exactly "Wlan" is the alarm started with a 3000000 ms (50 minute)
	 * period; any other network cancels it, so this is re-run on every connectivity event.
	 */
	private void checkAlarmWakeupTimer() {
		if ("Wlan".equals(NetworkUtil.getApnName())) {
			LogUtil.LogD("PushManager", "checkOpenAlarmWakeupTimer starttimer");
			this.alarmTimer.start(3000000L, null);
		} else {
			LogUtil.LogD("PushManager", "checkOpenAlarmWakeupTimer stoptimer");
			this.alarmTimer.cancel();
		}
	}
	
	
	/**
	 * 私有构造函数
	 */
	private PushManager() {
		// The thread and handler are created synchronously, but all component set-up runs later on
		// the work thread, so fields such as heartbeatManager stay null until that runnable has
		// run.
		LogUtil.LogD("PushManager", "PushManager create()...SDK_OPEN_QROMLOG=true SDK_OPEN_WUP=true SDK_OPEN_STAT=true");
		boolean success = true;
		try {
			// 创建工作线程
			this.ensureWorkThread();

			// Exceptions thrown inside this runnable occur on the work thread and are not caught
			// by the surrounding try.
			handler.post(new Runnable() {
				@Override
				public void run() {
					PushManager manager = PushManager.this;
					LogUtil.LogD("PushManager", "PushManager init()...");
					Context context = ContextHolder2.getInstance().appContext;

					// Guid initialisation failures are swallowed, so start-up goes on even without
					// a guid; onFailure later handles the missing guid.
					try {
						GuidManager.getInstance();
						GuidManager.initGuid(context);
					} catch (Throwable e) {
						// ignored
					}

					// 创建长连接管理器
					manager.longConnObserver = manager.new LongConnObserver();
					manager.longConnMgr = new LongConnMgr(manager.longConnObserver);

					manager.shortConnMgr = new ShortConnMgr();
					// The config manager shares the short-connection manager with registration and
					// heartbeats and reports back to this instance as its ConfigListener.
					manager.requestSender = new ConfigManager2(manager.shortConnMgr, manager);
					manager.registrationManager = new RegisterManager(manager.shortConnMgr);

					// 创建长连接重试跟踪器
					manager.reconnectTracker = manager.new ReconnectTracker();

					// Registers the receiver for the alarm-timer broadcast action once; finalize
					// unregisters it.
					if (manager.alarmReceiver == null) {
						manager.alarmReceiver = new AlarmReceiver();
						IntentFilter filter = new IntentFilter();
						filter.addAction("qrom.component.push.timer.alarm");
						TCMBroadcastProtocol.registerReceiver(context, manager.alarmReceiver, filter);
					}

					// The same five event ids are removed in finalize; any change here must be
					// made in both places.
					EventCenter.getInstance().addWatchers(new EventConstans.ID[]{EventConstans.ID.EVENT_SYSNET_CONNECTED,
							EventConstans.ID.EVENT_SCREEN_ON,
							EventConstans.ID.EVENT_SEND_EXEC_RESULT,
							EventConstans.ID.EVENT_UPDATE_GUID,
							EventConstans.ID.EVENT_FORCE_RECONN}, manager);

					// 创建心跳管理器
					manager.heartbeatManager = new HeartbeatManager(manager, manager.longConnMgr, manager.shortConnMgr);

					// Status 1 starts the first connection round; it must come after
					// heartbeatManager is set, because handleMessage and reportStatus read it.
					manager.setPushStatus(1);
					// The formatted start time is both broadcast as an event and shown later by
					// reportStatus.
					SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日   HH:mm:ss", Locale.getDefault());
					manager.startTime = formatter.format(new Date(System.currentTimeMillis()));
					qrom.component.push.base.events.EventInfo event = new qrom.component.push.base.events.EventInfo(
							EventConstans.ID.EVENT_PUSH_STARTTIME, manager.startTime);
					EventCenter.getInstance().dispatchEvent(qrom.component.push.base.events.EventConstans.ID.EVENT_PUSH_STARTTIME, event);
					manager.checkAlarmWakeupTimer();
			    }
			});
		} catch (Throwable tr) {
			// Only failures to create the thread or to post the init runnable land here, and they
			// are only logged.
			success = false;
		}

		if (!success) {
			LogUtil.LogD("PushManager", "PushManager create()...fail");
		}
	}

	/**
	 * Queues the registration onto the work thread, so it runs after any earlier queued action;
	 * requestId travels in type and notifyClass in extra, and the messenger is always null.
	 */
	public final void register(int requestId, String appId, String notifyClass) {
		logPushInfo("PushManager", "pushManager doRegister... threadid=" + Thread.currentThread().getId());
		RegisterParam registerParam = new RegisterParam();
		registerParam.appId = appId;
		registerParam.messenger = null;
		registerParam.extra = notifyClass;
		registerParam.type = requestId;
		this.sendMessage(PUSH_ACTIONS_DO_REGISTER, registerParam);
	}

	/**
	 * Mirror of register: queues an unregister for appId on the work thread with a null messenger.
	 */
	public final void unregister(int requestId, String appId, String notifyClass) {
		UnregisterParam unregisterParam = new UnregisterParam();
		unregisterParam.appId = appId;
		unregisterParam.messenger = null;
		unregisterParam.type = requestId;
		unregisterParam.extra = notifyClass;
		this.sendMessage(PUSH_ACTIONS_DO_UNREGISTER, unregisterParam);
	}

	/**
	 * Creates the looper thread once; the handler uses this instance as its callback, so every
	 * message goes to handleMessage.
	 */
	private void ensureWorkThread() {
		if (this.workThread == null) {
			this.workThread = new HandlerThread("PushWork");
			this.workThread.start();
			this.handler = new Handler(this.workThread.getLooper(), this);
		}
	}

	/**
	 * arg1 is always 0; the action code goes in what and its argument in obj, and the work thread
	 * is created first if it does not exist yet.
	 */
	private void sendMessage(int action, Object param) {
		this.ensureWorkThread();
		Message message = this.handler.obtainMessage();
		message.what = action;
		message.arg1 = 0;
		message.obj = param;
		message.sendToTarget();
	}

	/**
	 * Message codes understood by handleMessage; scheduleReconnect sends 0 and 1, register and
	 * unregister send 2 and 3.
	 */
	private static final int PUSH_ACTIONS_HB = 0;
	private static final int PUSH_ACTIONS_LONGCONN_OPEN = 1;
	private static final int PUSH_ACTIONS_DO_REGISTER = 2; /* 异步执行注册方法 */
	private static final int PUSH_ACTIONS_DO_UNREGISTER = 3; /* 异步执行注销方法 */

	@Override
	public boolean handleMessage(Message message) {
		// The close check runs for every message; each action returns early when closed, and any
		// exception inside an action is logged and the message still counts as handled.
		boolean fileClosed = CloseFlagStore.getInstance().isClosed();
		boolean flag = this.keepClose || fileClosed;
		LogUtil.LogD("PushManager", "PushManager handleMessage mKeepClose=" + this.keepClose + " fileclose=" + fileClosed);

		try {
			int what = message.what;
			// Action 0 picks the network environment and then restarts the config/heartbeat cycle.
			if (what == 0) {
				if (flag) {
					return true;
				}

				NetEnvController netEnv = NetEnvController.getInstance();
				// In native guid mode the WUP config's forced-test flag wins, the push config's
				// test flag is used only when no WUP config exists, and neither is applied when
				// both are missing; otherwise the environment is always set to true.
				if (GuidManager.isUsingNative()) {
					QRomWupBaseConfig wupConfig = ConfigLoader.ConfigHolder.getWupConfig();
					if (wupConfig != null) {
						LogUtil.LogD(NetEnvController.TAG, "pushManager load QRomWupConfig class");
						LogUtil.LogD(NetEnvController.TAG, "pushManager switch test net flag:" + wupConfig.isRunTestForced());
						netEnv.setEnv(!wupConfig.isRunTestForced());
					} else {
						TCMConfigBase pushConfig =  ConfigLoader.ConfigHolder.getPushConfig();
						if (pushConfig != null) {
							LogUtil.LogD(NetEnvController.TAG, "pushManager switch test net flag:" + pushConfig.isSwitchedToTest());
							netEnv.setEnv(!pushConfig.isSwitchedToTest());
						}
					}
				} else {
					netEnv.setEnv(true);
				}

				HeartbeatManager.refreshState();
				this.requestSender.start();
			} else if (what == PUSH_ACTIONS_LONGCONN_OPEN) {
				if (flag) {
					return true;
				}

				// Opens the long connection only from mode 0; the heartbeat handler is created
				// here so that it binds to this work thread's looper.
				if (this.heartbeatManager.mode == 0) {
					if (this.heartbeatManager.handler == null) {
						this.heartbeatManager.handler = new Handler(this.heartbeatManager);
					}
					this.heartbeatManager.startMode(1);
				}

			} else if (what == PUSH_ACTIONS_DO_REGISTER) {
				if (flag) {
					return true;
				}

				LogUtil.LogD("PushManager", "PushManager PUSH_ACTIONS_DO_REGISTER threadid=" + Thread.currentThread().getId());
				// Actions 2 and 3 carry their parameters in obj; a null parameter is silently
				// skipped.
				RegisterParam registerParam = (RegisterParam) message.obj;
				if (registerParam != null) {
					this.registrationManager.register(registerParam.type, registerParam.appId, registerParam.extra, registerParam.messenger);
				}

			} else if (what == PUSH_ACTIONS_DO_UNREGISTER) {
				if (flag) {
					return true;
				}

				LogUtil.LogD("PushManager", "PushManager PUSH_ACTIONS_DO_UNREGISTER");
				UnregisterParam unregisterParam = (UnregisterParam) message.obj;
				if (unregisterParam != null) {
					this.registrationManager.unregister(unregisterParam.type, unregisterParam.appId, unregisterParam.extra, unregisterParam.messenger);
				}
			}
		} catch (Exception e) {
			LogUtil.LogW("PushManager",  e);
		}

		return true;
	}

	/**
	 * Status 2 queues the long-connection open and at once moves to status 4; that nested
	 * setPushStatus calls this method again, where 4 matches no branch, so no loop occurs.
	 */
	private void scheduleReconnect() {
		int status = pushStatus;
		if (status != 0) {
			if (status != 1) {
				if (status == 2) {
					this.sendMessage(PUSH_ACTIONS_LONGCONN_OPEN, null);
					setPushStatus(4);
				}

			} else {
				sendMessage(PUSH_ACTIONS_HB, null);
			}
		}
	}
	
	/**
	 * Every status change both schedules work and refreshes the debug status, so reportStatus runs
	 * twice on a change to 2 (once for 4, once for 2).
	 */
	public final void setPushStatus(int status) {
		this.pushStatus = status;
		this.scheduleReconnect();
		this.reportStatus();
	}

	/**
	 * Tells listeners to refresh the IP list and then restarts the connection with status 1.
	 */
	public final void updateIpList() {
		LogUtil.LogD("PushManager", "updateIplist...");
		qrom.component.push.base.events.EventInfo event = new qrom.component.push.base.events.EventInfo(
				qrom.component.push.base.events.EventConstans.ID.EVENT_UPDATE_IPLIST, null);
		EventCenter.getInstance().dispatchEvent(
				qrom.component.push.base.events.EventConstans.ID.EVENT_UPDATE_IPLIST, event);
		this.setPushStatus(1);
	}

	@Override
	public String getListerName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void onNotify(qrom.component.push.base.events.EventInfo event) {
		// Connectivity and screen-on events force a reconnect unless the heartbeat mode is 1 or 5;
		// in those two modes they reconnect only when checkIfPhoneSleep reports a sleep.
		boolean isScreenOn;
		switch(event.id) {
			case EVENT_SYSNET_CONNECTED:
				this.checkAlarmWakeupTimer();
				if (this.heartbeatManager.mode != 1 && this.heartbeatManager.mode != 5) {
					DebugOutput.outputDebug("network is ok ...");
					LogUtil.LogD("PushManager", "network is ok ...");
					this.networkBroken = false;
					DebugOutput.outputDebug("network switch occurs ...");
					LogUtil.LogD("PushManager", "network switch occurs ...");
					this.heartbeatManager.reset();
					setPushStatus(1);
				} else if (this.heartbeatManager.checkIfPhoneSleep()) {
					LogUtil.LogD("PushManager", "checkIfPhoneSleep true 2...");
					this.heartbeatManager.reset();
					setPushStatus(1);
				}
				break;
			case EVENT_SCREEN_ON:
				isScreenOn = true;
				try {
					// If reading the screen state throws, the event is treated as screen on.
					isScreenOn = !QuaUtil.isScreenOff();
				} catch (Throwable ignored) {}
				if (isScreenOn) {
					if (this.heartbeatManager.mode != 1 && this.heartbeatManager.mode != 5) {
						logPushInfo("PushManager", "screen on try switch to HB_MODE_LC");
						this.heartbeatManager.reset();
						setPushStatus(1);
					} else if (this.heartbeatManager.checkIfPhoneSleep()) {
						LogUtil.LogD("PushManager", "checkIfPhoneSleep true 3...");
						this.heartbeatManager.reset();
						setPushStatus(1);
					}
				}
				break;
			case EVENT_SEND_EXEC_RESULT:
				ExecResult execResult = (ExecResult) event.payload;
				this.sendExecResult(execResult);
				break;
			// A new guid empties the persisted message-id cache and the heartbeat records before
			// reconnecting, so later messages are all treated as new.
			case EVENT_UPDATE_GUID: {
				PushMsgCache msgCache = PushMsgCache.getInstance();
				msgCache.items.clear();
				msgCache.commit();
				LogUtil.LogD(PushMsgCache.TAG, "PushMsgCache clear all cached msg");
				msgCache.clearHeartbeats();
				logPushInfo("PushManager", "force to do reconnect for EVENT_UPDATE_GUID");
				this.heartbeatManager.reset();
				setPushStatus(1);
				break;
			}
			case EVENT_FORCE_RECONN:
				logPushInfo("PushManager", "force to do reconnect for EVENT_FORCE_RECONN");
				this.heartbeatManager.reset();
				setPushStatus(1);
				break;
			default: break;
		}
	}

	/**
	 * Wraps one command result in a single feedback entry with a type-1 process result and sends
	 * it on the current heartbeat channel; a null result sends nothing.
	 */
	public final void sendExecResult(ExecResult execResult) {
		if (execResult == null) {
			return;
		}

		logPushInfo("PushManager", "exec result sendExecResult");
		ArrayList<FeedBackInfo> tResultFeedBackInfoList = new ArrayList<>();
		FeedBackInfo info = new FeedBackInfo();
		info.iMsgid = execResult.msgId;
		info.sAppId = execResult.appId;
		ProcessResult tProcessResult = new ProcessResult();
		tProcessResult.iType = 1;
		tProcessResult.iRet = execResult.ret;
		if (execResult.data != null) {
			// Uses the platform default charset; when data is null, vParam is left at the
			// ProcessResult default.
			tProcessResult.vParam = execResult.data.getBytes();
		}
		ArrayList<ProcessResult> tmpResult = new ArrayList<>();
		tmpResult.add(tProcessResult);
		info.vResult = tmpResult;
		tResultFeedBackInfoList.add(info);
		// The list always holds exactly one entry here, so this branch is always taken.
		if (tResultFeedBackInfoList.size() > 0) {
			logPushInfo("PushManager", "exec result tResultFeedBackInfoList.size() > 0 doSendMsg2Svr");
			byte[] data = WupFactory.buildPushPacket(tResultFeedBackInfoList);
			if (data != null) {
				this.heartbeatManager.sendData(data);
			}
		}

	}

	/**
	 * Broadcasts the network-break event and sets networkBroken, which the next connected event
	 * clears when the mode is not 1 or 5.
	 */
	public final void onNetworkBreak() {
		DebugOutput.outputDebug("no network ...");
		qrom.component.push.base.events.EventInfo event = new qrom.component.push.base.events.EventInfo(
				qrom.component.push.base.events.EventConstans.ID.EVENT_SYSNET_BREAK, "不能联网");
		EventCenter.getInstance().dispatchEvent(
				qrom.component.push.base.events.EventConstans.ID.EVENT_SYSNET_BREAK, event);
		this.networkBroken = true;
	}

	/**
	 * Order matters: recording the attempt first updates reconnectIntervalMs, so the timer started
	 * next uses the new back-off delay.
	 */
	public final void onServerCrash() {
		this.reconnectTracker.recordAttempt();
		this.handleIpListTimeout();
	}

	/**
	 * Broadcasts the IP-list timeout event and arms the one-shot retry timer with the current
	 * interval.
	 */
	private void handleIpListTimeout() {
		DebugOutput.outputDebug("svr crash ...");
		qrom.component.push.base.events.EventInfo event = new qrom.component.push.base.events.EventInfo(
				qrom.component.push.base.events.EventConstans.ID.EVENT_IPLIST_TIME_OUT, "getiplist超时");
		qrom.component.push.base.events.EventCenter.getInstance().dispatchEvent(
				qrom.component.push.base.events.EventConstans.ID.EVENT_IPLIST_TIME_OUT, event);
		reconnectTimer.start(reconnectIntervalMs, null);
	}

	/**
	 * Replaces any earlier listener; only LongConnObserver callbacks reach it, always on the work
	 * thread.
	 */
	public final void setLongConnListener(LongConnProxy.LongConnCallback callback) {
		this.longConnListenerRef = new WeakReference<>(callback);
	}

	@Override
	public final void onNoNetwork() {
		this.onNetworkBreak();
	}

	@Override
	public final void onFailure() {
		// With no guid, or the cache's empty-key value, the retry waits the base 240000 ms;
		// otherwise status 2 opens the long connection at once.
		String guid = UserInfo.getInstance().getGuid();
		UserInfo.getInstance().getIpList(UserInfo.eSvrType.PUSHSOCKET);
		if (StringUtil2.isEmpty(guid) || UserInfo.EMPTY_KEY.equals(guid)) {
			this.reconnectIntervalMs = 240000;
			this.handleIpListTimeout();
		} else {
			this.setPushStatus(2);
		}
	}

	@Override
	public final void onRetryLater() {
		// Falls back to opening the long connection through status 2.
		this.setPushStatus(2);
	}

	@Override
	public final void onResponse(final byte[] data, final int length) {
		// Responses arriving here are parsed as type 2 on the work thread; type 2 makes
		// handlePushRsp record heartbeats in the cache.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				PushManager manager = PushManager.this;
				manager.handleRawResponse(2, data, length);
			}
		});
	}

	/**
	 * Keeps one timestamp per failed attempt; handleRawResponse clears the list on any non-empty
	 * response, so the back-off starts over after each success.
	 */
	public final class ReconnectTracker {
		List<Long> attemptTimes = null;

		public ReconnectTracker() {
			this.attemptTimes = new ArrayList<>();
		}

		public final void recordAttempt() {
			Long now = System.currentTimeMillis();
			this.attemptTimes.add(now);
			updateReconnectInterval();
		}

		/**
		 * Only the count of attempts matters: 1–3 give 240000 ms, 4–6 give 480000, 7–10 give
		 * 900000, 11–12 give 1800000 and 13 or more give 3600000; for example, the 5th failure
		 * waits 8 minutes.
		 */
		private void updateReconnectInterval() {
			int size = this.attemptTimes.size();
			int interval = 240000;

			if (size <= 3) {
				interval = 240000;
			} else if (size <= 6) {
				interval = 480000;
			} else if (size <= 10) {
				interval = 900000;
			} else if (size <= 12) {
				interval = 1800000;
			} else {
				interval = 3600000;
			}

			PushManager.this.reconnectIntervalMs = interval;
		}
	}

	/**
	 * Each callback hops to the work thread before forwarding to the weakly held listener; only
	 * responses are also parsed locally.
	 */
	public final class LongConnObserver implements LongConnProxy.LongConnCallback {
		@Override
		public final void onResponse(final byte[] data, final int length) {
			LogUtil.LogD("PushManager", "LCObserver.onLcResponse...");
			PushManager.this.handler.post(new Runnable() {
				@Override
				public void run() {
					PushManager manager = PushManager.this;
					if (manager.longConnListenerRef != null && PushManager.this.longConnListenerRef.get() != null) {
						((LongConnProxy.LongConnCallback)PushManager.this.longConnListenerRef.get()).onResponse(data, length);
					}
					// Parsed as type 1 whether or not a listener is registered; type 1 clears
					// heartbeat records in handlePushRsp.
					PushManager.this.handleRawResponse(1, data, length);
				}
			});
		}

		@Override
		public final void onTimeout() {
			LogUtil.LogD("PushManager", "LCObserver.onLcTimeout...");
			PushManager.this.handler.post(new Runnable() {
				@Override
				public void run() {
					PushManager manager = PushManager.this;
					if (manager.longConnListenerRef != null && PushManager.this.longConnListenerRef.get() != null) {
						((LongConnProxy.LongConnCallback)PushManager.this.longConnListenerRef.get()).onTimeout();
					}
				}
			});
		}

		@Override
		public final void onError(final String error) {
			LogUtil.LogD("PushManager", "LCObserver.onLcException...");
			PushManager.this.handler.post(new Runnable() {
				@Override
				public void run() {
					PushManager manager = PushManager.this;
					if (manager.longConnListenerRef != null && PushManager.this.longConnListenerRef.get() != null) {
						((LongConnProxy.LongConnCallback)PushManager.this.longConnListenerRef.get()).onError(error);
					}
				}
			});
		}

		@Override
		public final void onClose() {
			LogUtil.LogD("PushManager", "LCObserver.onLcClose...");
			PushManager.this.handler.post(new Runnable() {
				@Override
				public void run() {
					PushManager manager = PushManager.this;
					if (manager.longConnListenerRef != null && PushManager.this.longConnListenerRef.get() != null) {
						((LongConnProxy.LongConnCallback)PushManager.this.longConnListenerRef.get()).onClose();
					}
				}
			});
		}
	}

	/**
	 * Unwraps one frame: byte 0 read unsigned is either 255, marking a long header, or the whole
	 * frame length for short frames; frames matching neither are dropped.
	 */
	private void handleRawResponse(int type, byte[] data, int length) {
		int temp0;
		if (data != null && length != 0) {
			// Any non-empty reply counts as a live server and resets the back-off attempt count.
			this.reconnectTracker.attemptTimes.clear();

			LogUtil.LogD("PushManager", "type=" + type + " resp javaCnt=" + javaRespCount++);
			LogUtil.LogD("PushManager", "type=" + type + " recvData length=" + length);
			LogUtil.printHexString("type=" + type + " java=== recvData=", data);

			final byte flag = data[0];
			final int header1 = (int)(flag & 0xFF);
			// An unsigned byte can be at most 255, so this is the long-header case: bytes 1–2 hold
			// the big-endian total length, byte 3 the cipher flag and the body starts at offset 4.
			if (header1 >= 255) {
				if (length < 4 || length > data.length) {
					return;
				}
				// For example, data[1]=0x01 and data[2]=0x2C give 256+44=300, which must equal
				// length; a 300-byte frame then yields a 296-byte body.
				temp0 = ((data[1] & 0xFF) << 8) | (0xFF & data[2]);
				if (temp0 == length) {
					byte[] result = new byte[length - 4];
					System.arraycopy(data, 4, result, 0, result.length);
					// Flag value 4 means the body is TEA-encrypted with the shared WUP key; other
					// values pass it through unchanged.
					if (data[3] == 4) {
						result =  new TeaCipher(WupFactory.TEA_KEY.getBytes()).decrypt(result);
					}
					this.handlePushRsp(type, result);
				}
			} else if (header1 == length) {
				// Short frame: byte 1 is the cipher flag and the body starts at offset 2, so a
				// 10-byte frame carries 8 bytes; a frame of only one byte is a bare heartbeat
				// acknowledgement.
				if (length != 1) {
					int length1 = length - 2;
					byte[] payload = new byte[length1];
					System.arraycopy(data, 2, payload, 0, length1);
					if (data[1] == 4) {
						payload =  new TeaCipher(WupFactory.TEA_KEY.getBytes()).decrypt(payload);
					}
					this.handlePushRsp(type, payload);
				} else {
					// The one-byte frame has no body to decode and only updates the heartbeat
					// record.
					PushMsgCache.getInstance().recordHeartbeat();
				}
			}
		}
	}

	/**
	 * Decodes a PushRsp and applies it in order: heartbeat interval, heartbeat cache, identity
	 * re-send, client IP, then each message with its feedback batch.
	 */
	private void handlePushRsp(int respType, byte[] data) {
		PushRsp rsp = new PushRsp();
		JceDataHelper.fillStruct(rsp, data);

		final int iLinkCtl = rsp.iLinkCtl;
		LogUtil.LogD("PushManager", "recvData interval=" + iLinkCtl);
		// Zero means the server sent no new interval, so the current one is kept.
		if (iLinkCtl != 0) {
			this.heartbeatManager.resetHeartBeatInterval(iLinkCtl);
		}

		// Masked to an unsigned byte, so reqId is 0–255; only ids 0–99 affect heartbeat
		// bookkeeping and the re-send below.
		int reqId = rsp.getCReqId() & 0xFF;
		logPushInfo("PushManager", "recv reqId=" + reqId);

		PushMsgCache cache = PushMsgCache.getInstance();
		// Type-1 replies clear heartbeat records; for type 2 the records are cleared only when the
		// previous reply was of another type, then one beat is recorded.
		if (reqId >= 0 && reqId <= 99) {
			if (respType == 1) {
				cache.clearHeartbeats();
			} else if (respType == 2) {
				if (cache.cacheState != respType) {
					cache.clearHeartbeats();
				}
				cache.recordHeartbeat();
			}
		}
		// Set for every reply, including those whose reqId is 100 or above.
		cache.cacheState = respType;

		short status = rsp.cRtnCode;
		LogUtil.LogD("PushManager", "recvData rtnCode=" + status);
		// Return code 1 sets the enabled flag and re-sends a request with no feedback entries at
		// once; any other outcome clears the flag.
		if (status == 1 && reqId >= 0 && reqId <= 99) {
			LogUtil.LogD("PushManager", "checkqua PushRsp need qua again");
			UserInfo.getInstance().enabled = true;
			byte[] request = WupFactory.buildPushPacket(null);
			if (request != null) {
				LogUtil.LogD("PushManager", "==== checkqua reSendPushReqWithQua");
				this.heartbeatManager.sendData(request);
			}
		} else {
			UserInfo.getInstance().enabled = false;
		}

		final ArrayList tMsgData = rsp.vMsgData;
		String sClientIP = rsp.getSClientIp();
		if (!StringUtil2.isEmpty(sClientIP)) {
			logPushInfo("PushManager", "recv clientip=" + sClientIP);
			UserInfo.getInstance().extraData = sClientIP;
		}

		// A response without a message list ends here, after the heartbeat, status and IP handling
		// above has run.
		if (tMsgData == null) {
			return;
		}

		// Cleared before the loop so entries from a previous response are never sent again.
		feedBackInfos.clear();
		logPushInfo("PushManager", "this time recv pushData msgData.size=" + tMsgData.size());

		boolean newMsg;
		int msgId;
		boolean repeatMsg;
		String appId;

		for (PushData pushData : (ArrayList<PushData>) tMsgData) {
			// Messages are processed only when a dispatcher is set; otherwise they are neither
			// delivered nor acknowledged.
			if (this.pushDispatcher != null) {
				byte[] vData = pushData.getVData();
				LogUtil.LogD("PushManager", "recv msgData len=" + vData.length);
				LogUtil.printHexString("recv msgData=", vData);
				String content = new String(vData);

				logPushInfo("PushManager", "recv pushData appid=" + pushData.getSAppId());
				logPushInfo("PushManager", "recv pushData msgid=" + pushData.getIMsgId());
				logPushInfo("PushManager", "recv pushData reqId=" + reqId);
				logPushInfo("PushManager", "recv pushData=" + content);

				// Messages for apps that are not the framework package, not the second fixed app
				// id and not installed trigger an unregister with a fresh sequence id instead of
				// delivery.
				if (!TCMBroadcastProtocol.Pkg_Framework.equals(pushData.getSAppId())
						&& !"com.tencent.qrom.tms.tcm".equals(pushData.getSAppId())
						&& !TCMBroadcastProtocol.isPackageInstalled(pushData.getSAppId())) {
					logPushInfo("PushManager", "appid=" + pushData.getSAppId() + " has been removed, doUnRegister to svr");
					unregister(QuaUtil.nextSequence(), pushData.getSAppId(), null);
				} else {

					PushMsgCache cache2 = PushMsgCache.getInstance();
					// The cache check filters duplicates by app id and message id; a message is
					// remembered only in the feedback branch below.
					newMsg = cache2.isNewMsg(pushData.getSAppId(), pushData.getIMsgId());

					if (newMsg) {
						// Values 2 and above ask the receiver to send feedback; any value above 0
						// still gets the automatic acknowledgement below.
						boolean feedbackNeeded = pushData.bNeedFeedBack >= 2;
						pushDispatcher.onReceive(pushData.getSAppId(), pushData.getIMsgId(), pushData.getCMsgType(), vData, feedbackNeeded);
					} else {
						logPushInfo("PushManager", "recv pushData repeatly...");

						appId = pushData.getSAppId();
						msgId = pushData.getIMsgId();
						// message type 3 carries a command
						repeatMsg = pushData.getCMsgType() == 3;
						// Repeated command messages are not delivered again; only the two commands
						// below send a result back.
						if (repeatMsg) {
							CmdMsg cmdMsg = new CmdMsg();
							JceDataHelper.fillStruct(cmdMsg, vData);
							logPushInfo("PushManager", "TCMService reportCmdExecException  " + cmdMsg.getSCmd() + " cmdMsg");
							Context context = ContextHolder2.getInstance().appContext;

							// Commands are matched by exact string; any other command name is
							// ignored.
							if ("reportStat".equals(cmdMsg.getSCmd())) {
								StatProxy.reportAllStats();
								ExecResult result = new ExecResult(appId, msgId, 2, "0_-30000");
								PushManager.getInstance().sendExecResult(result);
							} else if ("login".equals(cmdMsg.getSCmd())) {
								String processName = TCMBroadcastProtocol.getCurrentProcessName(context);
								GuidManager.getInstance();
								int ret = GuidManager.login();
								// A login result below 100 sends 3 as the result code; 100 or
								// above sends 2.
								int flag = ret < 100 ? 3 : 2;
								ExecResult result = new ExecResult(appId, msgId, flag, String.valueOf(ret) + "_" + processName + "_-30001");
								PushManager.getInstance().sendExecResult(result);
							}
						}
					}

					// The acknowledgement is added even for repeated messages, so the server gets
					// confirmation again after a resend.
					if (pushData.bNeedFeedBack > 0) {
						logPushInfo("PushManager", "recv pushData msg.bNeedFeedBack = true msgId=" + pushData.getIMsgId() + " appId=" + pushData.getSAppId());
						FeedBackInfo info = new FeedBackInfo();
						info.iMsgid = pushData.getIMsgId();
						info.sAppId = pushData.getSAppId();
						info.iRet = 0;
						feedBackInfos.add(info);

						// Only new messages with a non-zero id are persisted, so a duplicate or
						// id-0 message never grows the cache.
						if (pushData.getIMsgId() != 0 && newMsg) {
							PersistentList msgList = PushMsgCache.getInstance();
							String savedAppId = pushData.getSAppId();
							int savedMsgId = pushData.getIMsgId();
							PushMsgItem item = new PushMsgItem();
							item.mAppId = savedAppId;
							item.mMsgId = savedMsgId;
							item.mTimeStamp = System.currentTimeMillis();
							msgList.items.add(item);
							msgList.commit();
							LogUtil.LogD(PushMsgCache.TAG, "PushMsgCache savePushMsg appId=" + savedAppId + " msgId" + savedMsgId);
							LogUtil.LogD(PushMsgCache.TAG, "PushMsgCache cached size=" + msgList.items.size());
						}
					}
				}
			}
		}

		// All acknowledgements from this response go out as one packet; if building it returns
		// null, nothing is sent.
		if (feedBackInfos.size() > 0) {
			logPushInfo("PushManager", "tFeedBackInfoList.size() > 0 doSendMsg2Svr");
			byte[] packet = WupFactory.buildPushPacket(feedBackInfos);
			if (packet != null) {
				this.heartbeatManager.sendData(packet);
			}
		}
	}

	/**
	 * Writes the same text to the debug output and to the log.
	 */
	private static void logPushInfo(String tag,String content){
		DebugOutput.outputDebugGreen(content);
		LogUtil.LogD(tag,content);
	}

	@Override
	protected void finalize() throws Throwable {
		// Quits the looper, unregisters the alarm receiver and removes the event watchers
		// registered in the constructor's init runnable.
		if (this.workThread != null) {
			this.workThread.getLooper().quit();
			this.workThread = null;
		}

		Context context = ContextHolder2.getInstance().appContext;
		if (this.alarmReceiver != null) {
			TCMBroadcastProtocol.unregisterReceiver(context, this.alarmReceiver);
			this.alarmReceiver = null;
		}

		EventCenter.getInstance().removeWatchers(new EventConstans.ID[]{EventConstans.ID.EVENT_SYSNET_CONNECTED,
				EventConstans.ID.EVENT_SCREEN_ON,
				EventConstans.ID.EVENT_SEND_EXEC_RESULT,
				EventConstans.ID.EVENT_UPDATE_GUID,
				EventConstans.ID.EVENT_FORCE_RECONN}, this);

		super.finalize();
	}

	/**
	 * Mode and interval are skipped until the init runnable has created the heartbeat manager;
	 * status, start time and SDK mode are always pushed, with each value keyed by its event id's
	 * ordinal.
	 */
	public final void reportStatus() {
		HeartbeatManager heartbeat = this.heartbeatManager;
		if (heartbeat != null) {
			int mode = heartbeat.mode;
			DebugOutput.updateStatus(EventConstans.ID.EVENT_HBMODE_CHANGE.ordinal(), String.valueOf(mode));
		}

		if (heartbeat != null) {
			double interval = heartbeat.getInterval();
			DebugOutput.updateStatus(EventConstans.ID.EVENT_HBINTERVAL_CHANGE.ordinal(), String.valueOf(interval));
		}

		DebugOutput.updateStatus(EventConstans.ID.EVENT_PUSH_STATUS.ordinal(), String.valueOf(this.pushStatus));
		DebugOutput.updateStatus(EventConstans.ID.EVENT_PUSH_STARTTIME.ordinal(), this.startTime);
		int mode2 = ContextHolder2.getInstance().getMode().ordinal();
		DebugOutput.updateStatus(EventConstans.ID.EVENT_PUSH_SDK_MODE.ordinal(), String.valueOf(mode2));
	}

	/**
	 * Carries register arguments from the caller's thread to the work thread inside a Message;
	 * type holds the request id and extra the notify class.
	 */
	public static final class RegisterParam {
		public String appId = null;
		public Messenger messenger = null;
		public String extra = null;
		public int type = 0;

		public RegisterParam() {
		}
	}

	/**
	 * The unregister counterpart of RegisterParam, with the same field meanings.
	 */
	public static final class UnregisterParam {
		public String appId = null;
		public Messenger messenger = null;
		public String extra = null;
		public int type = 0;

		public UnregisterParam() {
		}
	}
}

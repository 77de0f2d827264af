/*
 * Singleton that owns a short-connection manager and a ConfigManager built over it, and receives
 * that manager's outcomes through the ConfigListener callbacks. addGuideIp records an address as a
 * guide-IP customer in CustomersManager before it starts the sync. All three callbacks only log.
 */
package qrom.component.push.core;

import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.net.ShortConnProxy.ShortConnApi;
import qrom.component.push.net.cnet.ShortConnMgr;

public class ConfigController implements ConfigListener {
	private static final String TAG = "b";
	private static volatile ConfigController instance = null;
	private ShortConnApi connManager = null;
	private ConfigManager syncer = null;

	private ConfigController() {
		this.connManager = new ShortConnMgr();
		this.syncer = new ConfigManager(this.connManager, this);
	}

	public static ConfigController getInstance() {
		if (instance == null)
			synchronized (ConfigController.class) {
				if (instance == null)
					instance = new ConfigController();
			}
		return instance;
	}

	public final void addGuideIp(String ip) {
		CustomersManager.getInstance().addCustomer(ip,
				CustomersManager.eCustomerType.TYPE_GUIDIP_USER);
		// Started on every call, even when the address was already present or was rejected as
		// empty.
		this.syncer.start();
	}

	@Override
	public final void onNoNetwork() {
		LogUtil.LogD(TAG, "ConfigController onFindSysNetProblem");
	}

	@Override
	public final void onFailure() {
		LogUtil.LogD(TAG, "ConfigController onCanntConnectAnySvr");
	}

	@Override
	public final void onRetryLater() {
		LogUtil.LogD(TAG, "ConfigController onConfigComplete");
	}
}

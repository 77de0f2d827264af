/*
 * Push configuration in which test mode follows the notify manager's heartbeat setting, logged on
 * each query, and stand-alone mode is always on.
 */
package qrom.component.config;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import qrom.component.push.TCMConfigBase;

import smart.speaker.service.QubeNotifyManager;

public class QRomPushConfig extends TCMConfigBase {

	@Override
	public boolean isSwitchedToTest() {
		boolean isTestMode = QubeNotifyManager.getInstance().isHeartbeatEnabled();
		TvsLog.debug(QRomPushConfig.class.getSimpleName(), "isTestMode : " + isTestMode);
	 	return isTestMode;
	}
	
	@Override
	public boolean isStandAlone() {
		return true;
	}
	
}

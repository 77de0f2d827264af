/*
 * Wraps one Timer2 and forwards start and cancel to it. timerType is always set to 2, so an
 * AlarmTimer is always built. The APN-name comparison runs, but its result is discarded.
 */
package qrom.component.push.core;

import qrom.component.push.base.timer.AlarmTimer;
import qrom.component.push.base.timer.AlarmWakeupTimer;
import qrom.component.push.base.timer.HandlerTimer;
import qrom.component.push.base.timer.Timer2;
import qrom.component.push.base.timer.TimerCallback;
import qrom.component.push.base.timer.TimerTag;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;

public class HeartBeatTimer implements Timer2 {
	/**
	 * Starts at 3, and the constructor always sets it to 2 before it is read.
	 */
	private int timerType = 3;
	private Timer2 timer = null;

	public HeartBeatTimer(TimerCallback callback, boolean isLoop) {
		// the network type check has no effect on the chosen timer
		"Wlan".equals(NetworkUtil.getApnName());
		this.timerType = 2;

		switch (timerType) {
		case 1:
			LogUtil.LogD("HeartBeatTimer", "HeartBeatTimer mUseTimer=1");
			timer = new AlarmWakeupTimer(callback, isLoop);
			break;
		case 2:
			LogUtil.LogD("HeartBeatTimer", "HeartBeatTimer mUseTimer=2");
			timer = new AlarmTimer(callback, isLoop);
			break;
		case 3:
			LogUtil.LogD("HeartBeatTimer", "HeartBeatTimer mUseTimer=3");
			timer = new HandlerTimer(callback, isLoop);
			break;
		default:
			break;
		}
	}

	@Override
	public void start(long delay) {
		// timer is never null here, because the only type the constructor selects builds an
		// AlarmTimer.
		timer.start(delay);
	}

	@Override
	public final void start(long delay, TimerTag tag) {
		timer.start(delay, tag);
	}

	@Override
	public final void cancel() {
		timer.cancel();
	}
}

/*
 * Works like AlarmTimer but schedules through startWakeupTimer, so the RTC_WAKEUP alarm can wake a
 * sleeping device.
 */
package qrom.component.push.base.timer;

import android.os.Handler;

import qrom.component.push.base.utils.ContextHolder2;

public final class AlarmWakeupTimer implements Timer2{

	public long 			interval = 0;
	public Handler 			handler = null;
	public final int 		timerId;
	public final TimerCallback callback;
	public final boolean 	repeat;
	public TimerTag 		tag = null;
	
	public AlarmWakeupTimer(TimerCallback callback, boolean repeat) {
		this.timerId = AlarmReceiver.nextTimerId();
		this.callback = callback;
		this.repeat = repeat;
		// Binds to the constructing thread's Looper, which must exist; timeout callbacks are
		// posted there.
		this.handler = new Handler();
	}

	@Override
	public final void start(long interval) {
		this.start(interval, null);
	}

	@Override
	public final void start(long interval, TimerTag tag) {
		this.interval = interval;
		this.tag = tag;

		// Cancelling first leaves at most one pending alarm for this timerId when start is called
		// again.
		this.cancel();
		AlarmReceiver.startWakeupTimer(ContextHolder2.getInstance().appContext, this);
	}

	@Override
	public final void cancel() {
		AlarmReceiver.stopWakeupTimer(ContextHolder2.getInstance().appContext, this);
	}

}

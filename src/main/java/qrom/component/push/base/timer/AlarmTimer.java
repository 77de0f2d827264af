/*
 * Timer2 backed by AlarmReceiver's non-waking RTC alarms, addressed by an id from nextTimerId.
 * Restarting cancels any pending alarm before scheduling a new one.
 */
package qrom.component.push.base.timer;

import android.os.Handler;

import qrom.component.push.base.utils.ContextHolder2;

public final class AlarmTimer implements Timer2{

	public long 			interval = 0;
	public Handler 			handler = null;
	public final int 		timerId;
	public final TimerCallback callback;
	public final boolean 	repeat;
	public TimerTag 		tag = null;
	
	public AlarmTimer(TimerCallback callback, boolean repeat) {
		this.timerId = AlarmReceiver.nextTimerId();
		this.callback = callback;
		this.repeat = repeat;
		// new Handler() binds to the constructing thread's Looper, so construct on a Looper
		// thread; callbacks run there.
		this.handler = new Handler();
	}

	@Override
	public final void start(long interval) {
		start(interval,null);
	}

	@Override
	public final void start(long interval, TimerTag tag) {
		this.interval = interval;
		this.tag = tag;

		this.cancel();
		AlarmReceiver.startTimer(ContextHolder2.getInstance().appContext,this);
	}

	@Override
	public final void cancel() {
		AlarmReceiver.stopTimer(ContextHolder2.getInstance().appContext,this);
	}

}

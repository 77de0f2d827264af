/*
 * Schedules one-shot AlarmManager broadcasts for AlarmTimer and AlarmWakeupTimer and routes each
 * firing back to its timer. Starting a timer records it in the static timers map under its id and
 * sets an alarm whose PendingIntent carries that id; onReceive looks the id up, removes the entry,
 * and posts the callback to the timer's own Handler. A repeating timer whose callback returns true
 * is scheduled again from that Handler, which puts it back into the map. Stopping removes the map
 * entry and cancels the matching PendingIntent.
 */
package qrom.component.push.base.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;
import java.util.Map;

import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.QuaUtil;

public final class AlarmReceiver extends BroadcastReceiver{
	
	/**
	 * Timers waiting to fire, keyed by timerId; Hashtable synchronizes each individual call.
	 */
	public static Map<Integer,Timer2> timers = new Hashtable<Integer,Timer2>();
	
	public AlarmReceiver() {
	}
	
	public static void startTimer(Context ctx, AlarmTimer timer){
		timers.put(timer.timerId, timer);
		// Wall-clock trigger: with interval 30000 the alarm targets now plus 30 s; RTC does not
		// wake a sleeping device, so it may fire later.
		long triggerAtTime = System.currentTimeMillis() + timer.interval;
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		try {
			// From KitKat on, AlarmManager.set may be batched and delayed, so setExact is used to
			// keep the requested time.
			if(QuaUtil.isSdkAboveJellyBeanMr2()){
				am.setExact(AlarmManager.RTC, triggerAtTime,createPendingIntent(ctx,timer.timerId));
				LogUtil.LogD("AlarmReceiver","startTimer am.setExact timerid="+timer.timerId+" interval="+timer.interval);
			} else {
				am.set(AlarmManager.RTC, triggerAtTime,createPendingIntent(ctx,timer.timerId));
				LogUtil.LogD("AlarmReceiver","startTimer am.set timerid="+timer.timerId+" interval="+timer.interval);
			}
		} catch (Throwable t){
			LogUtil.LogW("AlarmReceiver", t);
		}
	}
	
	public static void stopTimer(Context ctx, AlarmTimer timer){
		timers.remove(timer.timerId);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Cancelling matches by request code and intent action and package, not extras, so
		// rebuilding the PendingIntent from timerId is enough.
		PendingIntent pi = createPendingIntent(ctx,timer.timerId);
		am.cancel(pi);
		LogUtil.LogD("AlarmReceiver","stopTimer timerid="+timer.timerId);
	}
	
	public static void startWakeupTimer(Context ctx, AlarmWakeupTimer timer){
		timers.put(timer.timerId, timer);
		long triggerAtTime = System.currentTimeMillis() + timer.interval;
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Same scheduling as startTimer but RTC_WAKEUP wakes the device; there is no try/catch
		// here, so a scheduling failure reaches the caller.
		if (QuaUtil.isSdkAboveJellyBeanMr2()) {
			am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime,createPendingIntent(ctx,timer.timerId));
			LogUtil.LogD("AlarmReceiver","startWakeupTimer am.setExact timerid="+timer.timerId+" interval="+timer.interval);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, triggerAtTime,createPendingIntent(ctx,timer.timerId));
			LogUtil.LogD("AlarmReceiver","startWakeupTimer am.set timerid="+timer.timerId+" interval="+timer.interval);
		}
		
	}
	
	public static void stopWakeupTimer(Context ctx, AlarmWakeupTimer timer){
		timers.remove(timer.timerId);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = createPendingIntent(ctx,timer.timerId);
		am.cancel(pi);
		LogUtil.LogD("AlarmReceiver","stopWakeupTimer timerid="+timer.timerId);
	}
	
	private static PendingIntent createPendingIntent(Context ctx, int timerId){
		PendingIntent pi = null;
		try{
			Intent intent = new Intent();
			intent.setAction("qrom.component.push.timer.alarm");
			intent.setPackage(ctx.getPackageName());
			intent.putExtra("TIMER_ID", timerId);
			// Request code timerId keeps each timer's PendingIntent distinct; FLAG_CANCEL_CURRENT
			// replaces any existing one for that id. Returns null if creation threw.
			pi = PendingIntent.getBroadcast(ctx, timerId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		} catch (Throwable t){
			LogUtil.LogW("AlarmReceiver", t);
		}
		return pi;
	}

	private static int timerIdCounter = 0;
	/**
	 * Ids run 1 to 10000 and wrap: at counter 9999 the call returns 10000, and the next call
	 * resets to 0 and returns 1.
	 */
	public static int nextTimerId() {
		if (timerIdCounter>=10000) {
			timerIdCounter = 0;
		}
		return ++timerIdCounter;
	}
	
	@Override
	public final void onReceive(final Context ctx, Intent intent){
		LogUtil.LogD("AlarmReceiver","AlarmReceiver.onReceive...");
		if ("qrom.component.push.timer.alarm".equals(intent.getAction())){
			// A missing extra yields 0, which nextTimerId never hands out, so no timer created
			// through it matches.
			final int timerid = intent.getIntExtra("TIMER_ID", 0);
			LogUtil.LogD("AlarmReceiver","handleIntent timerid="+timerid);
			final Timer2 timer = timers.get(timerid);
			if (timer != null){
				// Removed before the callback so a fired one-shot timer is forgotten; a repeat
				// re-adds it through startTimer.
				timers.remove(timerid);
				if (timer instanceof AlarmTimer){
					final AlarmTimer alarmTimer = (AlarmTimer)timer;
					// Runs on the thread whose Looper the timer's Handler was bound to at
					// construction, not on the receiver call.
					alarmTimer.handler.post(new Runnable() {
						@Override
						public void run() {
							LogUtil.LogD("AlarmTimer","AlarmTimer handleIntent process timerid="+timerid);
							if (alarmTimer.callback == null)
								return;
							// Returning false from onTimeout ends a repeating timer; no further
							// alarm is set.
							if (!alarmTimer.callback.onTimeout(alarmTimer.tag))
								return;
							if (alarmTimer.repeat){
								startTimer(ctx, alarmTimer);
							}
						}
					});
				} else if (timer instanceof AlarmWakeupTimer){
					final AlarmWakeupTimer wakeupTimer = (AlarmWakeupTimer)timer;
					wakeupTimer.handler.post(new Runnable() {
						@Override
						public void run() {
							LogUtil.LogD("AlarmWakeupTimer","AlarmWakeupTimer handleIntent process timerid="+timerid);
							if (wakeupTimer.callback == null)
								return;
							if (!wakeupTimer.callback.onTimeout(wakeupTimer.tag))
								return;
							if (wakeupTimer.repeat){
								startWakeupTimer(ctx, wakeupTimer);
							}
						}
					});
				}
			}
		}
	}
}

/*
 * Timer2 that fires through delayed messages on its own Handler, with the timer id as the message
 * what. No system alarm is involved; the delay counts uptime, which pauses in deep sleep.
 */
package qrom.component.push.base.timer;

import android.os.Handler;
import android.os.Message;

public class HandlerTimer extends Handler implements Timer2 {
  
  private static final String TAG = "d";
  private final TimerCallback 	callback;
  private final boolean 		repeat;
  private       long 			interval = 0;
  
  private       TimerTag 		tag = null;
  
  private final int 			timerId;
  private static int 			idCounter = 0;
  
  public HandlerTimer(TimerCallback callback, boolean repeat) {
    // Ids run 1 to 10000: at idCounter 9999 this timer gets 10000 and the counter resets, so the
    // next one gets 1.
    this.timerId = ++idCounter;
    if (idCounter>=10000){
      idCounter = 0;
    }
    
    this.callback = callback;
    this.repeat   = repeat;
  }
  
  @Override
  protected void finalize() throws Throwable {
    this.cancel();
    super.finalize();
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == timerId) {
      if (callback == null)
        return;
      if (!callback.onTimeout(tag))
        return;
      // Repeats reuse the last interval passed to start; a false return from onTimeout stops the
      // chain.
      if (repeat)
        this.sendEmptyMessageDelayed(timerId,interval);
    }
  }
  
  @Override
  public final void start(long interval){
    this.start(interval, null);
  }

  @Override
  public final void start(long interval, TimerTag tag) {
    this.interval = interval;
    this.tag = tag;
    // Removing first keeps at most one pending message for this id.
    this.cancel();
    this.sendEmptyMessageDelayed(timerId, interval);
  }

  @Override
  public final void cancel() {
    this.removeMessages(timerId);
  }

}

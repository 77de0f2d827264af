/*
 * Called when a timer expires, with its TimerArgs, and returns a boolean.
 */
package qrom.component.push.base.timer;

public interface ITimerCallBack
{
	public boolean onTimerExpired(TimerArgs arg);
}

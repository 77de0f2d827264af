/*
 * Timer started after a delay, optionally with TimerArgs, and cancelled with stopTimer.
 */
package qrom.component.push.base.timer;

public interface ITimer
{
	public void startTimer(long delay);
	public void startTimer(long delay, TimerArgs arg);
	public void stopTimer();
}

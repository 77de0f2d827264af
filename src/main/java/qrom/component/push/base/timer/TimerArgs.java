/*
 * Public-field holder of a string, an int and an object. It is the argument type taken by
 * ITimer.startTimer and ITimerCallBack.onTimerExpired.
 */
package qrom.component.push.base.timer;

public class TimerArgs
{
	public String arg0 = null;
	public int arg1 = 0;
	public Object obj = null;
	
	public TimerArgs(String a0, int a1, Object a2)
	{
		arg0 = a0;
		arg1 = a1;
		obj = a2;
		
	}
}

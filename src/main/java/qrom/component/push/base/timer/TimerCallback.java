package qrom.component.push.base.timer;

/**
 * 定时器超时回调接口
 */
public interface TimerCallback {

	/**
	 * 定时器超时回调方法
	 * @param tag 定时器相关数据
	 */
	boolean onTimeout(TimerTag tag);
	
}

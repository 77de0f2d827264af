package qrom.component.push.base.timer;

/**
 * 定时器接口
 */
public interface Timer2{

	/**
	 * 启动定时器
	 * @param interval 定时间隔(毫秒)
	 * @param tag 定时器相关数据
	 */
	void start(long interval, TimerTag tag);
	
	/**
	 * 启动定时器
	 * @param interval 定时间隔(毫秒)
	 */
	void start(long interval);
	
	/**
	 * 取消定时器
	 */
	void cancel();
	
}

/*
 * Data handed back to TimerCallback.onTimeout: a name, a type code and any object.
 */
package qrom.component.push.base.timer;

/**
 * 定时器相关数据
 */
public final class TimerTag {

	/** 数据名称 */
	public String  name = null;
	/** 数据类型 **/
	public int     type = 0;
	/** 数据内容 */
	public Object  data = null;
	
	public TimerTag(String name){
		this.name = name;
		this.type = 0;
		this.data = null;
	}
}

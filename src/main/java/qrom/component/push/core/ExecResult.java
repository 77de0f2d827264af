/*
 * Groups an appId, a msgId, a ret and data, all set once by the constructor.
 */
package qrom.component.push.core;

public class ExecResult {
	String appId,data;
	int msgId,ret;
	
	public ExecResult(String appId,int msgId,int ret,String data)
	{
		this.appId = appId;
		this.msgId = msgId;
		this.ret = ret;
		this.data = data;
	}
}

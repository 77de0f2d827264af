package qrom.component.push.core;

public class CmdExecResult {
	String mAppId,mErrorNo;
	int mMsgId,mResult;
	
	public CmdExecResult(String appId,int msgId,int result,String errorNo)
	{
		mAppId = appId;
		mMsgId = msgId;
		mResult = result;
		mErrorNo = errorNo;
	}
}

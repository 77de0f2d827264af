package qrom.component.push.common.storage;

import java.io.Serializable;

/**
 * One delivered message as kept in pushmsgcache.dat: which app, which id, when it came.
 */
public class PushMsgItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mAppId;
	public int mMsgId;
	public long mTimeStamp;
}

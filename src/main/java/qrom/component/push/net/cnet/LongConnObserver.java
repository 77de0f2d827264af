package qrom.component.push.net.cnet;

/**
 * Callbacks of one long connection; LongConnMgr's reader thread calls them.
 */
public class LongConnObserver
{
	public void onException(String exception)
	{
	}

	public void onResponse(boolean success, byte[] content, int len)
	{
	}

	public void onTimeout()
	{
	}

	public void onClose() {
	}
}

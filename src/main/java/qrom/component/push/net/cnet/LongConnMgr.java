package qrom.component.push.net.cnet;

import android.os.Process;

import org.chromium.base.JNINamespace;

import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.events.EventWatcher;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LibraryLoader;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.net.ConnInfo;
import qrom.component.push.net.LongConnProxy.DO_LC_CONNECT_ST;
import qrom.component.push.net.LongConnProxy.LongConnApi;
import qrom.component.push.net.LongConnProxy.LongConnCallback;

/**
 * Wraps one native long connection. Failures in native calls are logged and turned into default
 * results rather than thrown.
 */
@JNINamespace("push")
public class LongConnMgr implements EventWatcher, LongConnApi
{
	private static final String TAG = "LongConnMgr";

	private int nativePtr = 0;

	private LongConnCallback listener = null;

	private LongConnObserver observer = null;

	private ConnInfo connInfo = new ConnInfo();
	
	private Object lock = new Object();

	public LongConnMgr(LongConnCallback listener)
	{
		// The library has to be loaded before nativeInit can run.
		LibraryLoader.loadLibrary(ContextHolder2.getInstance().appContext);

		try
		{
			// If this throws, nativePtr stays 0 and both listener and observer stay null.
			// doLcConnect then always returns IP_NOK.
			nativePtr = nativeInit();
			this.listener = listener;

			observer = new LongConnObserverImpl();
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
		}

		try
		{
			// Lets an EVENT_CLOSE_LC event close the connection through onNotify; finalize removes
			// the watcher again.
			EventCenter.getInstance().addWatchers(new EventConstans.ID[]{EventConstans.ID.EVENT_CLOSE_LC}, this);
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
		}
	}

	/**
	 * The flag is set by a successful connect or by any response, and is cleared only by the
	 * observer's onClose.
	 */
	public boolean isConnected() {
		return connInfo.connected;
	}

	public ConnInfo getConnInfo() {
		return connInfo;
	}

	public DO_LC_CONNECT_ST doLcConnect(final String ip, final int port) {
		// The lock serialises connect attempts only; send and close do not take it.
		synchronized (lock) {
			if (observer != null) {
				boolean isOK = doConnect(ip, port, observer.mNatviePtr);
				if (isOK) {
					LogUtil.LogD(TAG, "dotcpConnect... ");
					// The address is recorded only after the native connect reports success.
					connInfo.setAddress(ip, port);
					connInfo.connected = true;
					return DO_LC_CONNECT_ST.IP_OK;
				} else {
					return DO_LC_CONNECT_ST.IP_NOK;
				}
			} else {
				return DO_LC_CONNECT_ST.IP_NOK;
			}
		}
	}

	/**
	 * data must be non-null, because its length is read before the native call. Returns -1 when
	 * the native call throws.
	 */
	public int doLcSend(byte[] data) {
		DebugOutput.outputDebugGreen("Tcp send " + data.length + " bytes");
		LogUtil.LogD(TAG, "Tcp send length=" + data.length + " bytes pid=" + Process.myPid() + " apnname=" + NetworkUtil.getApnName());
		return doAsyncRequest(data);
	}

	public void doLcClose() {
		LogUtil.LogD(TAG, "dotcpClose... ");
		doClose();
	}


	@Override
	protected void finalize() throws Throwable
	{
		try
		{

			// The native object is freed first; a failure there skips removing the watcher.
			destory();
			EventCenter.getInstance().removeWatchers(new EventConstans.ID[]{EventConstans.ID.EVENT_CLOSE_LC}, this);
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
		}
		finally
		{
			super.finalize();
		}
	}


	public boolean doConnect(String ip, int port, int obPtr)
	{
		boolean bRet = false;
		try
		{
			bRet = nativeDoConnect(nativePtr, ip, port, obPtr);
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
		}
		return bRet;
	}

	public int doAsyncRequest(byte[] data)
	{
		int requestID = -1;
		try
		{
			requestID = nativeDoAsyncRequest(nativePtr, data);
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
		}
		return requestID;
	}

	public void doClose()
	{
		try
		{
			nativeDoClose(nativePtr);
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
		}
	}

	public void destory()
	{
		try
		{
			// Zeroing the pointer makes repeated calls, including the one from finalize, do
			// nothing.
			if (nativePtr != 0)
			{
				nativeDestory(nativePtr);
				nativePtr = 0;
			}
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
		}
	}

	@Override
	public String getListerName()
	{
		return LongConnMgr.class.getSimpleName();
	}

	@Override
	public void onNotify(EventInfo eventInfo)
	{
		switch (eventInfo.eventID)
		{
			case EVENT_CLOSE_LC:
			{
				LogUtil.LogD(TAG, "kytest qrom.component.push.action.closeLc doClose");
				this.doClose();
				break;
			}

			default:
		}
	}

	public class LongConnObserverImpl extends LongConnObserver
	{
		@Override
		public void onException(String exception)
		{
			// The connection is closed before the listener learns of the error.
			doClose();

			if (listener != null)
			{
				listener.onError(exception);
			}
		}

		@Override
		public void onResponse(boolean success, byte[] content, int len)
		{
			try
			{
				// A null content throws here; the exception is logged and the listener is not
				// called.
				DebugOutput.outputDebugGreen("Tcp recive " + content.length + " bytes");
				connInfo.connected = true;

				if (listener != null)
				{
					listener.onResponse(content, len);
				}
			}
			catch (Throwable e)
			{
				LogUtil.LogW(TAG, e);
			}
		}

		@Override
		public void onTimeout()
		{
			doClose();

			if (listener != null)
			{
				listener.onTimeout();
			}
		}

		@Override
		public void onClose()
		{
			// The state is reset before the listener runs, so the listener already sees the
			// connection as closed.
			connInfo.ip = null;
			connInfo.port = 0;
			connInfo.connected = false;
			if (listener != null)
			{
				listener.onClose();
			}
		}
	}


	private native int nativeInit();

	private native boolean nativeDoConnect(int nativePtr, String ip, int port, int obPtr);

	private native int nativeDoAsyncRequest(int nativePtr, byte[] content);

	private native int nativeDoClose(int nativePtr);

	private native void nativeDestory(int nativePtr);

}

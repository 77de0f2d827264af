package qrom.component.push.net.cnet;

import org.chromium.base.JNINamespace;

import qrom.component.push.base.utils.LogUtil;

@JNINamespace("push")
public class LongConnObserver
{
	// pointer to the native observer
	public int mNatviePtr = 0;

	/**
	 * If nativeInit throws, mNatviePtr stays 0, and that 0 is still what LongConnMgr passes as the
	 * observer to connect.
	 */
	public LongConnObserver()
	{
		try
		{
			mNatviePtr = nativeInit();
		}
		catch (Throwable e)
		{
			LogUtil.LogW("LongConnObserver", e);
		}
	}

	public void onException(String exception)
	{
	}

	public void onResponse(boolean success, byte[] content, int len)
	{
	}

	public void onTimeout()
	{
	}

	public void destory()
	{
		try
		{
			// After the first call the pointer is 0, so later calls and finalize do nothing.
			if (mNatviePtr != 0)
			{
				nativeDestory(mNatviePtr);
				mNatviePtr = 0;
			}
		}
		catch (Throwable e)
		{
			LogUtil.LogW("LongConnObserver", e);
		}
	}

	@Override
	protected void finalize() throws Throwable
	{

		try
		{
			destory();
		}
		catch (Throwable e)
		{
			LogUtil.LogE("LongConnObserver", e);
		}
		finally
		{
			super.finalize();
		}
	}

	public void onClose() {
	}


	private native int nativeInit();

	private native void nativeDestory(int mNatviePtr);

}

package qrom.component.push.net.cnet;

import android.os.Process;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.events.EventWatcher;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.net.ConnInfo;
import qrom.component.push.net.LongConnProxy.DO_LC_CONNECT_ST;
import qrom.component.push.net.LongConnProxy.LongConnApi;
import qrom.component.push.net.LongConnProxy.LongConnCallback;

/**
 * One long TCP connection. A reader thread cuts the byte stream into frames and hands each whole
 * frame to the listener. Failures are logged and turned into default results rather than thrown.
 */
public class LongConnMgr implements EventWatcher, LongConnApi
{
	private static final String TAG = "LongConnMgr";

	private static final int CONNECT_TIMEOUT = 10000;

	private volatile Socket socket = null;

	private LongConnCallback listener = null;

	private LongConnObserver observer = null;

	private ConnInfo connInfo = new ConnInfo();
	
	private Object lock = new Object();

	public LongConnMgr(LongConnCallback listener)
	{
		this.listener = listener;
		observer = new LongConnObserverImpl();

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
		return connInfo.mIsConntected;
	}

	public ConnInfo getConnInfo() {
		return connInfo;
	}

	public DO_LC_CONNECT_ST doLcConnect(final String ip, final int port) {
		// The lock serialises connect attempts only; send and close do not take it.
		synchronized (lock) {
			if (observer != null) {
				boolean isOK = doConnect(ip, port);
				if (isOK) {
					LogUtil.LogD(TAG, "dotcpConnect... ");
					// The address is recorded only after the connect succeeds.
					connInfo.setIpPort(ip, port);
					connInfo.setConnect(true);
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
	 * data must be non-null, because its length is read before the write. Returns 0 once the bytes
	 * are written, -1 without a connection or when the write throws.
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

			// The socket is dropped first; a failure there skips removing the watcher.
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


	/**
	 * Opens a new connection in place of the current one; the replaced one ends without callbacks.
	 */
	public boolean doConnect(String ip, int port)
	{
		final Socket newSocket = new Socket();
		try
		{
			newSocket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
			closeQuietly(newSocket);
			return false;
		}
		Socket oldSocket;
		synchronized (this)
		{
			oldSocket = socket;
			socket = newSocket;
		}
		closeQuietly(oldSocket);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				readFrames(newSocket);
			}
		}, "LongConnRead").start();
		return true;
	}

	public int doAsyncRequest(byte[] data)
	{
		try
		{
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
			return 0;
		}
		catch (Throwable e)
		{
			LogUtil.LogW(TAG, e);
		}
		return -1;
	}

	/**
	 * Closing the socket ends its reader, which then reports onClose.
	 */
	public void doClose()
	{
		closeQuietly(socket);
	}

	/**
	 * Drops the connection without callbacks; repeated calls, including the one from finalize, do
	 * nothing.
	 */
	public synchronized void destory()
	{
		closeQuietly(socket);
		socket = null;
	}

	/**
	 * Hands every whole frame to the observer until the stream ends. Only the current connection
	 * reports its end: onException for a failure not caused by closing it here, then onClose.
	 */
	private void readFrames(Socket connection)
	{
		String error = null;
		try
		{
			DataInputStream in = new DataInputStream(connection.getInputStream());
			byte[] frame;
			while ((frame = readFrame(in)) != null)
			{
				observer.onResponse(true, frame, frame.length);
			}
		}
		catch (IOException e)
		{
			error = e.toString();
		}
		synchronized (this)
		{
			if (socket != connection)
			{
				return;
			}
			socket = null;
		}
		if (error != null && !connection.isClosed())
		{
			observer.onException(error);
		}
		closeQuietly(connection);
		observer.onClose();
	}

	/**
	 * Reads one frame: [L][type][body] when L < 255, else [0xFF][L hi][L lo][type][body], where L
	 * counts the whole frame; L = 1 is the one-byte heartbeat ack. Returns null at a clean end of
	 * the stream, and throws on a cut or impossible frame.
	 */
	private static byte[] readFrame(DataInputStream in) throws IOException
	{
		int first = in.read();
		if (first < 0)
		{
			return null;
		}
		int head = 1;
		int length = first;
		if (first == 0xFF)
		{
			head = 3;
			length = in.readUnsignedShort();
		}
		if (length < head)
		{
			throw new IOException("bad frame length " + length);
		}
		byte[] frame = new byte[length];
		frame[0] = (byte) first;
		if (head == 3)
		{
			frame[1] = (byte) (length >> 8);
			frame[2] = (byte) length;
		}
		in.readFully(frame, head, length - head);
		return frame;
	}

	private static void closeQuietly(Socket connection)
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (IOException e)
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
		switch (eventInfo.id)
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
				connInfo.setConnect(true);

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
			connInfo.reset();
			if (listener != null)
			{
				listener.onClose();
			}
		}
	}

}

/*
 * Keeps one observer registered with the push manager so the service can obtain the ROM statistics
 * binder and statistics get initialized. init builds it at most once under double-checked locking.
 * TCMManager.initInstance calls init right after assigning its own instance, which is why the
 * constructor's getInitedInstance() check passes there. The stored application context lets
 * onCreate run StatProxy.init again, and onMessage never claims a message.
 */
package middle.tcm;

import android.content.Context;
import android.os.IBinder;

import qrom.component.push.TCMManager;
import qrom.component.push.TCMServiceObserver;
import qrom.component.push.stat.StatProxy;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.statistic.rom.QStatRomExcutor;

public class TCMServiceImpl extends TCMServiceObserver {

	/**
	 * volatile, so a thread that reads it as non-null outside the lock sees a fully built object.
	 */
	private static volatile TCMServiceImpl instance = null;

	private Context appContext = null;
	
	public TCMServiceImpl(){
		
	}

	public TCMServiceImpl(Context context) {
		logD("TCMServiceImpl", "TCMServiceImpl create...");
		TCMManager tm = TCMManager.getInitedInstance();
		if(tm == null){
			throw new RuntimeException("the problem of using TCM SDK about TCMServiceImpl");			
		}
		
		tm.registerTCMServiceObserver(this);
		initInternal(context);
	}
	
	public static void init(Context context) {
		if (instance == null) {
			synchronized (TCMServiceImpl.class) {
				if (instance == null) {
					instance = new TCMServiceImpl(context);
				}
			}
		}
	}

	public void initInternal(Context context) {
		appContext = context.getApplicationContext();

		StatProxy.init(appContext);
	}

	@Override
	public IBinder getStatisticBinder() {
		return QStatRomExcutor.getStatisticRomBinder();
	}
	
	@Override
	public void onCreate() {
		StatProxy.init(appContext);
	}

	@Override
	public boolean onMessage(Context context, String pkgName, int flag,
			int size, byte[] buff, boolean needCopyBuf) {
		return false;
	}

	public void logD(String tag, String content) {
		LogUtil.LogD(tag, content);
	}
}

/*
 * Routes LogUtil output to QRomLog. Building the singleton registers it as LogUtil's proxy, and
 * after that each LogD, LogE, LogI and LogV call goes straight to the matching QRomLog method.
 * LauncherApp.onCreate creates it early.
 */
package com.tencent.qrom.tms;

import qrom.component.log.QRomLog;
import qrom.component.push.base.utils.LogProxy;
import qrom.component.push.base.utils.LogUtil;

public class QRomLogProxy implements LogProxy {

	private static volatile QRomLogProxy instance = null;
	
	public static QRomLogProxy getInstance() {
		if (instance == null) {
			synchronized (QRomLogProxy.class) {
				if (instance == null) {
					instance = new QRomLogProxy();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * The constructor is private, so registration with LogUtil happens once, when getInstance
	 * first builds the instance inside its lock.
	 */
	private QRomLogProxy()
	{
		LogUtil.setLogProxy(this);
	}

	@Override
	public void LogD(String TAG, String msg)
	{
		QRomLog.d(TAG, msg);
	}

	@Override
	public void LogE(String TAG, String msg)
	{
		QRomLog.e(TAG, msg);
	}

	@Override 
	public void LogE(String TAG, Throwable e)
	{
		QRomLog.e(TAG, e);
	}
	
	@Override
	public void LogI(String TAG, String msg)
	{
		QRomLog.i(TAG, msg);
	}

	@Override
	public void LogV(String TAG, String msg)
	{
		QRomLog.v(TAG, msg);
	}

}

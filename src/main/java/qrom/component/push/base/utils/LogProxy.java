package qrom.component.push.base.utils;

/**
 * Log sink that LogUtil hands every level to when its own QRomLog path is disabled.
 */
public interface LogProxy {
	void LogD(String tag, String msg);

	void LogV(String tag, String msg);

	void LogI(String tag, String msg);

	void LogE(String tag, String msg);

	void LogE(String tag, Throwable e);
}

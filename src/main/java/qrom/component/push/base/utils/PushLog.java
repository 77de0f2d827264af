/*
 * Logs messages with a "Push :" prefix under the "TCM SDK" tag through LogUtil.
 */
package qrom.component.push.base.utils;

public final class PushLog
{
	public static void logInfo(String message)
	{
		LogUtil.LogI("TCM SDK", "Push :" + message);
	}
	
	public static void logError(String message)
	{
		LogUtil.LogE("TCM SDK", "Push :" + message);
	}
}

/*
 * Forwards statistics calls to the static methods of qrom.component.statistic.QStatExecutor, which
 * it looks up by reflection at call time, so the push code compiles and runs without that library.
 * Each public method first checks the shared enabled flag, then loads the class, finds the method
 * by name and parameter types, and invokes it. Any Throwable is caught, a hint to add the
 * statistics jar is logged, and the stack trace is printed. Getters then return their defaults,
 * which are null for the stat id and 0 for the report result.
 */
package qrom.component.push.stat;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 统计模块proxy,避免编译进去
 */
public final class StatProxy {

	/**
	 * This is the single switch that every public method checks. When it is false, the calls do
	 * nothing and the getters return null or 0 without touching reflection.
	 */
	private static boolean enabled = true;
	
	/**
	 * init
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		if (enabled) {
			try {
				Class<?> clsQStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
				Method init = clsQStatExecutor.getMethod("init", new Class[] { Context.class });

				// The target is static, so the receiver argument to invoke is ignored; passing the
				// Class object works just as null would.
				init.invoke(clsQStatExecutor, context);
			} catch (Throwable e) {
				Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
				e.printStackTrace();
			}
		}
	}
	
	/**
     * init
     * 
     * @param context
     */
    public static void initWithFlag(Context context) {
        
        if(enabled) {
            
            try {
                
                Class<?> clsQStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
                // This selects the two-argument init(Context, boolean) overload and calls it with
                // true. If only the one-argument version exists, the lookup fails and lands in the
                // catch.
                Method init = clsQStatExecutor.getMethod("init", new Class[] { Context.class, boolean.class });
                
                init.invoke(clsQStatExecutor, context, true);
            } catch (Throwable e) {
                
                // The logging is wrapped in its own try so that a failure while logging still
                // cannot escape the caller.
                try {
                    Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
                    e.printStackTrace();
                } catch (Throwable ex) {
                    //ignore
                }
            }
        }
    }
    
    /**
     * 把用户手机信息写入到beacon里
     * @param context
     */
    public static void enablePhoneInfoToBeacon(Context context) {
        
        if(enabled) {
            
            try {
                
                Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
                // This calls setIsInsertPhoneInfoToBeacon(Context, boolean), always passing true;
                // nothing in this class turns it off again.
                Method setIsPhoneInfoNeedToBea = clsStatExecutor.getMethod("setIsInsertPhoneInfoToBeacon", new Class[] {Context.class, boolean.class});
                setIsPhoneInfoNeedToBea.invoke(clsStatExecutor, context, true);
            } catch (Throwable e) {
                
                try {
                    Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
                    e.printStackTrace();
                } catch (Throwable ex) {
                    //ignore
                }
            }
        }
    }

    public static String getStatId(){
        if (enabled) {
            return queryStatId();
        }
        return null;
    }

    private static String queryStatId(){
            try {
                Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
                Method getStatId = clsStatExecutor.getMethod("");
                // The result is cast to String. A missing class or method, a failed invocation or
                // a failed cast all fall to the catch, and queryStatId then returns null.
                return (String) getStatId.invoke(clsStatExecutor);
            } catch (Throwable e) {
                Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
                e.printStackTrace();
            }
        return null;
    }
	/**
	 * 记录wifi用户action
	 * @param action
	 */
	public static void reportWifiUserAction(String action) {
		if (enabled) {
			try {
				Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
				Method triggerUserActionCntByWifi = clsStatExecutor.getMethod("triggerUserActionCntByWifi", new Class[] { String.class });
				triggerUserActionCntByWifi.invoke(clsStatExecutor, action);
			} catch (Throwable e) {
				Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 记录push数据
	 * @param datas
	 */
	public static void reportPushData(Map<String, String> datas) {
		if (enabled) {
			try {
				Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
				Method triggerPushData = clsStatExecutor.getMethod("triggerPushData", new Class[] { Map.class });
				triggerPushData.invoke(clsStatExecutor, datas);
			} catch (Throwable e) {
				Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A 0 comes back when the flag is off or when the reflective call fails, so callers cannot
	 * tell a failure apart from a real result of 0.
	 */
	public static int getReportAllResult() {
	    if (enabled) {
	        return queryReportAllResult();
	    }
	    return 0;
	}
	
	private static int queryReportAllResult() {
	    int result = 0;
        try {
            Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
            Method reportAllStatDatas = clsStatExecutor.getMethod("reportAllStatDatasWithReturn");
            // The value is unboxed from Integer, so a null return throws inside the try and the
            // result stays at its initial 0.
            result = ((Integer)reportAllStatDatas.invoke(clsStatExecutor)).intValue();
        } catch (Throwable e) {
            Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
        }
        return result;
	}
	
	/**
	 * 上报全部统计数据
	 */
	public static void reportAllStats() {
		if (enabled) {
			try {
				Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
				Method reportAllStatDatas =clsStatExecutor.getMethod("reportAllStatDatas");
				reportAllStatDatas.invoke(clsStatExecutor);
			} catch (Throwable e) {
				Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 记录应用使用情况
	 * @param datas
	 */
	public static void reportAppUsage(Map<String, String> datas) {
		if (enabled) {
			try {
				Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
				Method triggerAppUsageInfo = clsStatExecutor.getMethod("triggerAppUsageInfo", new Class[] { Map.class });
				triggerAppUsageInfo.invoke(clsStatExecutor, datas);
			} catch (Throwable e) {
				Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 记录应用奔溃情况
	 * @param datas
	 */
	public static void reportThirdAppCrash(Map<String, String> datas) {
		if (enabled) {
			try {
				Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
				Method triggerThirdAppCrashTimes = clsStatExecutor.getMethod("triggerThirdAppCrashTimes", new Class[] { Map.class });
				triggerThirdAppCrashTimes.invoke(clsStatExecutor, datas);
			} catch (Throwable e) {
				Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
				e.printStackTrace();
			}
		}
	}
	
	public static void reportExternalCrash(byte[] callback) {
		if (enabled) {
			try {
				Class<?> clsStatExecutor = Class.forName("qrom.component.statistic.QStatExecutor");
				Method triggerAppUsageInfo = clsStatExecutor.getMethod("triggerExternalCrashData", new Class[] { byte[].class });
				// The byte array is wrapped in an Object[] so it reaches invoke as one argument
				// matching the byte[] parameter. The other methods pass their single String or Map
				// argument directly.
				triggerAppUsageInfo.invoke(clsStatExecutor, new Object[] {callback});
			} catch (Throwable e) {
				Log.d("StatProxy", "请添加使用qrom.component.statistic.jar");
				e.printStackTrace();
			}
		}
	}
}

/*
 * Forwards push-statistics calls to qrom.component.statistic.QStatExecutor by reflection, so this
 * class compiles without the statistics jar and keeps working when it is absent. Each public
 * wrapper checks gOpenStat and, when it is set, delegates to the matching f_QStatExecutor_ method.
 * That method looks up the class and method by name, invokes it statically and swallows any
 * Throwable after logging. Calls that return a value fall back to null or 0 when the switch is off
 * or the reflective call fails. The flag is the only shared state, and nothing here enforces
 * calling init before the other methods.
 */
package qrom.component.push.statistic;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class StatProxy {
    private static final String TAG = "StatProxy";
    /**
     * Master switch read by every public wrapper; as a static boolean it starts false, and while
     * false the wrappers skip reflection entirely and return null or 0 where a value is expected.
     */
    private static boolean gOpenStat;

    /**
     * No try block is needed here because f_QStatExecutor_init catches every Throwable itself.
     */
    public static void init(Context context) {
        if(gOpenStat) f_QStatExecutor_init(context);
    }

    /**
     * Targets the two-argument init(Context, boolean) overload rather than init(Context).
     */
    public static void init(Context context, boolean withFlag) {
        if(gOpenStat)
            try {
                f_QStatExecutor_init(context, withFlag);
            } catch (Throwable t) {
            }
    }

    /**
     * Always passes true; there is no wrapper here that turns phone-info insertion back off.
     */
    public static void setIsInsertPhoneInfoToBeacon(Context context) {
        if(gOpenStat)
            try {
                f_QStatExecutor_setIsInsertPhoneInfoToBeacon(context, true);
            } catch (Throwable t) {
            }
    }

    /**
     * Returns null both when the switch is off and when the reflective call fails, so callers
     * cannot tell those cases apart.
     */
    public static String getQIMEI()
    {
        if(gOpenStat) {
            return f_QStatExecutor_getQIMEI();
        }else{
            return null;
        }
    }

    public static void triggerUserActionCntByWifi(String action) {
        if(gOpenStat) f_QStatExecutor_triggerUserActionCntByWifi(action);
    }

    public static void triggerPushData(Map<String, String> data) {
        if(gOpenStat) f_QStatExecutor_triggerPushData(data);
    }

    /**
     * Returns 0 when disabled, when the call fails or when the target returns null, the same as a
     * genuine zero result.
     */
    public static int reportAllStatDatasWithReturn() {
        if(gOpenStat) {
            return f_QStatExecutor_reportAllStatDatasWithReturn();
        }else{
            return 0;
        }
    }

    public static void reportAllStatDatas() {
        if(gOpenStat) f_QStatExecutor_reportAllStatDatas();
    }

    public static void triggerAppUsageInfo(Map<String, String> data) {
        if(gOpenStat) f_QStatExecutor_triggerAppUsageInfo(data);
    }

    public static void triggerThirdAppCrashTimes(Map<String, String> data) {
        if(gOpenStat) f_QStatExecutor_triggerThirdAppCrashTimes(data);
    }

    public static void triggerExternalCrashData(byte[] data) {
        if(gOpenStat) f_QStatExecutor_triggerExternalCrashData(data);
    }

    public static void triggerUserStateNewByWifi(String key,String data) {
        if(gOpenStat) f_QStatExecutor_triggerUserStateNewByWifi(key,data);
    }

    public static  void f_QStatExecutor_init(Context context) {
        try{
            // The class and method are looked up afresh on every call and nothing is cached; a
            // missing jar raises ClassNotFoundException, which lands in the catch below.
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // getMethod finds only public methods whose parameter types match exactly, so a
                // target declaring anything other than Context throws NoSuchMethodException.
                Method method = class1.getMethod("init",Context.class);
                if(method != null){
                    // Method.invoke ignores the receiver argument for a static method, so passing
                    // the Class object works only while the target stays static; the result is
                    // discarded.
                    Object obj = method.invoke(class1, context);
                }
            }
        }
        catch(Throwable e){
            // Reached for any Throwable, including a missing class or method and an exception
            // thrown inside the target and wrapped in InvocationTargetException; the hint to add
            // the statistics jar is logged in every case and nothing is rethrown.
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static  void f_QStatExecutor_init(Context context, boolean withFlag) {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // boolean.class names the primitive parameter; invoke unboxes the autoboxed
                // withFlag to match it.
                Method method = class1.getMethod("init",Context.class,boolean.class);
                if(method != null){
                    Object obj = method.invoke(class1, context, withFlag);
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static void f_QStatExecutor_setIsInsertPhoneInfoToBeacon(Context context, boolean insertPhoneInfo) {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // The lookup needs the primitive boolean type; a target declared with Boolean
                // would not match.
                Method method = class1.getMethod("setIsInsertPhoneInfoToBeacon",Context.class,boolean.class);
                if(method != null){
                    Object obj = method.invoke(class1, context, insertPhoneInfo);
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static void f_QStatExecutor_triggerUserActionCntByWifi(String action) {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                Method method = class1.getMethod("triggerUserActionCntByWifi",String.class);
                if(method != null){
                    Object obj = method.invoke(class1, action);
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static void f_QStatExecutor_triggerPushData(Map<String, String> data) {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // Map.class matches because generics are erased, so a target declared as taking
                // Map<String, String> is found by its raw type.
                Method method = class1.getMethod("triggerPushData",Map.class);
                if(method != null){
                    Object obj = method.invoke(class1, data);
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static int f_QStatExecutor_reportAllStatDatasWithReturn() {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // The lookup is by name with no parameter types, so it matches only a public
                // no-argument method.
                Method method = class1.getMethod("reportAllStatDatasWithReturn");
                if(method != null){
                    Object obj = method.invoke(class1);
                    // The Integer cast unboxes the result: a returned 5 gives 5, while a null
                    // return throws NullPointerException and a Long throws ClassCastException, and
                    // both end in the catch that returns 0.
                    return (Integer)obj;
                }else{
                    return 0;
                }
            }else{
                return 0;
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            // Failure yields 0, the same value the disabled path in reportAllStatDatasWithReturn
            // returns.
            return 0;
        }
    }

    public static void f_QStatExecutor_reportAllStatDatas() {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                Method method = class1.getMethod("reportAllStatDatas");
                if(method != null){
                    Object obj = method.invoke(class1);
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static void f_QStatExecutor_triggerAppUsageInfo(Map<String, String> data) {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // Same shape as triggerPushData: one Map argument, handed over as given.
                Method method = class1.getMethod("triggerAppUsageInfo",Map.class);
                if(method != null){
                    Object obj = method.invoke(class1, data);
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static void f_QStatExecutor_triggerThirdAppCrashTimes(Map<String, String> data) {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // The crash-count map goes to the target as it is, with no copy made here.
                Method method = class1.getMethod("triggerThirdAppCrashTimes",Map.class);
                if(method != null){
                    Object obj = method.invoke(class1, data);
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static void f_QStatExecutor_triggerExternalCrashData(byte[] data) {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // byte[].class matches only a parameter declared exactly as a byte array.
                Method method = class1.getMethod("triggerExternalCrashData",byte[].class);
                if(method != null){
                    // Wrapping the array in an Object[] makes it the single argument of the
                    // varargs invoke call instead of leaving the compiler to decide how to pass
                    // it.
                    Object obj = method.invoke(class1, new Object[]{data});
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static void f_QStatExecutor_triggerUserStateNewByWifi(String key,String data) {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // Argument order matters: key is the first String and data the second, and both go
                // through unchanged.
                Method method = class1.getMethod("triggerUserStateNewByWifi",String.class,String.class);
                if(method != null){
                    Object obj = method.invoke(class1, key,data);
                }
            }
        }
        catch(Throwable e){
            Log.d(TAG,"请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            return;
        }
    }

    public static String f_QStatExecutor_getQIMEI()
    {
        try{
            Class<?> class1 = Class.forName("qrom.component.statistic.QStatExecutor");
            if(class1 != null){
                // getQIMEI is looked up as a public no-argument method.
                Method method = class1.getMethod("getQIMEI");
                if(method != null){
                    Object obj = method.invoke(class1);
                    // A non-String return throws ClassCastException, which is caught and turned
                    // into null; a null return passes through as null.
                    return (String)obj;
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }
        catch(Throwable e){
            Log.d(TAG, "请添加使用qrom.component.statistic.jar");
            e.printStackTrace();
            // Any failure returns null, the same value getQIMEI gives when the switch is off.
            return null;
        }
    }

}

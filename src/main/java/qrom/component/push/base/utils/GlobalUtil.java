/*
 * Builds and caches the QUA identification string, hands out rolling request ids from two separate
 * ranges, and answers device-state questions. getQua uses the QRomQuaFactory builder, reached by
 * reflection, only when GuidManager reports native use. Otherwise it assembles the string from
 * package and Build fields, and the first non-empty result is kept in a static field. isWifiNet
 * reads NetworkUtil's cached APN. isScreenOff falls back to ContextHolder's screen status flag
 * when PowerManager cannot be used.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.tencent.qmethod.protection.hook.DeviceInfoHook;

import java.lang.reflect.Method;

import qrom.component.push.wup.GuidManager;

public class GlobalUtil {
    
    private static final String TAG = "QuaUtil";
    
    /**
     * 10010 lies outside both ranges the counters below produce (1 to 4001 and 5001 to 10001).
     */
    public static int INTERNAL_REGISTER_ID = 10010;
    
    private static int gCounter = 0;
    
    private static int gInternalCounter = 5000;

	private static String qua;
    
    public static String getQua(Context context) {
        // Once a non-empty value is cached, it is returned without touching the context again.
        if (!StringUtil2.isEmpty(qua))   return qua;

        try
        {
            // Throwable is caught so that a missing class or a reflection error falls through to
            // assemQua instead of escaping.
            qua = f_QRomQuaFactory_buildQua(context);
            LogUtil.LogD(TAG,"1111 getQua qua=" + qua);
        }
        catch (Throwable e)
        {
			LogUtil.LogE(TAG, e);
        }

        if (StringUtil2.isEmpty(qua)) qua = assemQua(context);

		LogUtil.LogD(TAG, "getQua qua=" + qua);
        return qua;
    }

    private static String assemQua(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // If the package lookup fails, the version code stays 0 and the string is still built.
            versionCode = pi == null ? 0 : pi.versionCode;
        } catch (Exception e) {
			LogUtil.LogE(TAG, e);
        }
        String Manufacturer = Build.MANUFACTURER;



        String Model = DeviceInfoHook.getBuildModel();

        String RomVersion = Build.VERSION.INCREMENTAL;
        if (StringUtil2.isEmpty(RomVersion))
        {
            RomVersion = "NA";
        }
        String brandInfo;
        brandInfo = Build.BRAND;
        if (StringUtil2.isEmpty(brandInfo))
        {
            brandInfo = "NA";
        }
        brandInfo = brandInfo.trim();
        RomVersion = RomVersion.trim();
        // Empty brand or incremental values become NA before trimming. For example, brand "X" and
        // incremental "7" give an RV value of "X.7".
        RomVersion = brandInfo + "." + RomVersion;

        String Os = "Android" + Build.VERSION.RELEASE;
        String QRomVersion = "ADROPENPUSHSDK_GA1";

        // 最终的qua拼装
        String Qua = "SN=" + QRomVersion + "&" + "PG="
                + context.getPackageName() + "&" + "VN=" + versionCode + "&"
                + "VC=" + Manufacturer + "&" + "MO=" + Model + "&" + "RV="
                + RomVersion + "&" + "OS=" + Os + "&" + "QV=V5";
        // Keys are joined with & in the order SN, PG, VN, VC, MO, RV, OS, QV. Manufacturer and
        // Model are not checked for emptiness and go in as read.
        return Qua;
    }

    public static int getReqId() {
        int reqId;
        // Both counters lock on the same TAG constant, so getReqId and getInternalReqId block each
        // other.
        synchronized (TAG) {
            reqId = ++gCounter;
            // The counter resets only after the value has been handed out. The sequence therefore
            // runs 1 to 4001 and then restarts at 1.
            if (gCounter > 4000)
                gCounter = 0;
        }
        return reqId;
    }
    
    public static int getInternalReqId() {
        int reqId;
        synchronized (TAG) {
            reqId = ++gInternalCounter;
            // Likewise runs 5001 to 10001 and then restarts at 5001, so internal ids never overlap
            // getReqId ids.
            if (gInternalCounter > 10000)
                gInternalCounter = 5000;
        }
        return reqId;
    }

    public static boolean isKitKatOrLater() {
        // Strictly greater than JELLY_BEAN_MR2 means API level 19 or higher.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isWifiNet() {
        // Uses NetworkUtil's cached state without refreshing it.
        String apnType = NetworkUtil.getApnType();
        // This is true only when getApnType returns Wlan, which requires the cached type to be
        // TYPE_WIFI.
        if (NetworkUtil.APN_WIFI.equals(apnType)) {
            LogUtil.LogD(TAG, "isWifiNet true");
            return true;
        }

        return false;

    }

    public static boolean isScreenOff() {

        try {
            // If the context was never set, its null leads to an exception that lands in the catch
            // below, so the ContextHolder flag decides instead.
            PowerManager powermanager = (PowerManager) ContextHolder
                    .getInstance().getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            if (!powermanager.isScreenOn()) {
                return true;
            }
        } catch (Throwable e) {
            // 当获取不到的情况下处理

            int screenStatus = ContextHolder.getInstance().getScreenStatus();
            // Only status 0 counts as off in the fallback.
            if (screenStatus == 0) {
                return true;
            }

        }

        return false;

    }

    private static String f_QRomQuaFactory_buildQua (Context context)
    {

        // Returning null here makes getQua build the string itself with assemQua.
        if (!GuidManager.isUsingNative())
        {
            Log.d(TAG, "f_QRomQuaFactory_buildQua GuidManager.isUsingNative()=" + GuidManager.isUsingNative());
            return null;
        }
        try
        {
            Class builder = Class.forName("qrom.component.wup.QRomQuaFactory");
            Method buildQua = builder.getMethod("buildQua", new Class[] { Context.class });
            // Any failure, including a missing class or method, is logged below and yields null.
            return (String)buildQua.invoke(builder, new Object[] { context });
        }
        catch (Throwable e)
        {
            Log.d(TAG,"请添加使用qrom.component.wup.jar");
			LogUtil.LogW(TAG, e);
        }
        return null;

    }

}

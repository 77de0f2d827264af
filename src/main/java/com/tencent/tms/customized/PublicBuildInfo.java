/*
 * Lazily reads build metadata from the asset file build_config.ini into static fields and hands it
 * out through getters. Each getter returns its cached field and, when that field is null or empty,
 * reloads the whole file, so one successful load fills all six fields at once. getAppVn joins two
 * of those values and caches the result, and getAppUiBuildVersionInt parses that string as a
 * base-10 integer, falling back to the installed package's versionCode.
 */
package com.tencent.tms.customized;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.tms.QubePackageManager;
import com.tencent.tms.qube.utils.QubeFileUtil;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.remote.utils.StringUtil;

import java.io.InputStream;
import java.util.Properties;

public class PublicBuildInfo {

    /**
     * Cached config values stay null until loadConfigInfoFromStream parses the file, and are reset
     * to null when parsing fails.
     */
    private static String APP_SN_FLG_DB;
    private static String APP_LC_DB;

    private static String APP_VN_DB;
    private static String APP_SN_VER_DB;
    private static String APP_VN_DAY_DB;
    private static String APP_LCID_DB;
    private static String APP_SN_PUBLISH_TYPE_DB; // 编译类型

    private static final String KEY_BUILD_APP_VN_DAY = "BUILD_APP_VN_DAY";
    private static final String KEY_BUILD_APP_SN_VER = "BUILD_APP_SN_VER";

    private static final String KEY_LCID = "LCID";

    private static final String KEY_BUILD_APP_SN_PUBLISH_TYPE = "BUILD_APP_SN_PUBLISH_TYPE";

    private static final String KEY_BUILD_APP_SN_FLG = "BUILD_APP_SN_FLG";
    private static final String KEY_LC = "LC";

    /**
     * The result is cached only when both parts are non-null, so a null return leaves APP_VN_DB
     * empty and the next call loads again; for example, ver "7" and day "1203" give "71203".
     */
    public static String getAppVn(Context context) {
        if (StringUtil.isEmpty(APP_VN_DB)) {
            String ver = getAppSnVer(context);
            String day = getAppVnDay(context);
            // Only null is rejected here, so an empty part still passes and is concatenated.
            if (ver == null || day == null)
                return null;
            APP_VN_DB = ver + day;
        }
        return APP_VN_DB;
    }

    public static int getAppUiBuildVersionInt(Context context) {
        int version = 0;
        try
        {
            // A null or non-numeric getAppVn result throws NumberFormatException and moves on to
            // the package fallback; "71203" parses to 71203.
            version = Integer.valueOf(getAppVn(context), 10);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try {
                PackageInfo packageInfo = QubePackageManager.getPackageInfo(context, context.getPackageName(), 0);
                // If the package lookup also fails, version keeps its initial 0.
                version = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return version;
    }

    public static String getTrunkOriginalPackageName()
    {
        return RemoteUtil.getAppPackageName();
    }

    /**
     * When the key is absent from the file, the field stays null, and every call opens and parses
     * the asset again.
     */
    public static String getAppVnDay(Context context) {
        if (StringUtil.isEmpty(APP_VN_DAY_DB))
            loadConfigInfo(context);
        return APP_VN_DAY_DB;
    }

    public static String getQuaSnFlg(Context context) {
        if (StringUtil.isEmpty(APP_SN_FLG_DB))
            loadConfigInfo(context);

        return APP_SN_FLG_DB;
    }

    public static String getAppSnPublishType(Context context) {
        if (StringUtil.isEmpty(APP_SN_PUBLISH_TYPE_DB))
            loadConfigInfo(context);
        return APP_SN_PUBLISH_TYPE_DB;
    }

    public static String getAppSnVer(Context context) {
        if (StringUtil.isEmpty(APP_SN_VER_DB))
            loadConfigInfo(context);
        return APP_SN_VER_DB;
    }

    public static String getDefaultLc(Context context) {
        if (StringUtil.isEmpty(APP_LC_DB))
            loadConfigInfo(context);
        return APP_LC_DB;
    }

    public static String getDefaultLcid(Context context) {
        if (StringUtil.isEmpty(APP_LCID_DB))
            loadConfigInfo(context);
        return APP_LCID_DB;
    }

    /**
     * Returns false without touching the cached fields when the asset cannot be opened.
     */
    public static boolean loadConfigInfo(Context context) {
        InputStream is = QubeFileUtil.openAssetsInput(context, "build_config.ini");
        if (is == null)
            return false;
        return loadConfigInfoFromStream(is);
    }

    private static boolean loadConfigInfoFromStream(InputStream is) {
        try {
            Properties properties = new Properties();
            // Properties.load parses key=value lines, and getProperty returns null for any key the
            // file lacks.
            properties.load(is);

            APP_SN_FLG_DB = properties.getProperty(KEY_BUILD_APP_SN_FLG);
            APP_SN_VER_DB = properties.getProperty(KEY_BUILD_APP_SN_VER);
            APP_SN_PUBLISH_TYPE_DB = properties.getProperty(KEY_BUILD_APP_SN_PUBLISH_TYPE);
            APP_VN_DAY_DB = properties.getProperty(KEY_BUILD_APP_VN_DAY);
            APP_LC_DB = properties.getProperty(KEY_LC);
            APP_LCID_DB = properties.getProperty(KEY_LCID);
        } catch (Exception e) {
            APP_SN_FLG_DB = null;
            APP_SN_VER_DB = null;
            APP_SN_PUBLISH_TYPE_DB = null;
            APP_VN_DAY_DB = null;
            APP_LC_DB = null;
            APP_LCID_DB = null;
            return false;
        }
        finally
        {
            // The stream is closed on both the success and failure paths, and an error while
            // closing is only printed.
            if ( is != null ) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}

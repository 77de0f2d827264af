package qrom.component.wup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.tms.qube.utils.QubeFileUtil;
import com.tencent.tms.remote.wup.factory.QubeWupHelper;

import java.util.Locale;

import qrom.component.log.QRomLog;

/**
 * Builds the QUA, the client description sent to the servers, in the field order of
 * QubeWupHelper.initQUA: version, platform, screen in 16-pixel units (short side first), model
 * and OS, each '&'-separated.
 */
public class QRomQuaFactory {
    private static final String TAG = "QRomQuaFactory";

    public static String buildQua(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            QRomLog.w(TAG, "buildQua: " + e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels) / 16;
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels) / 16;
        return "ADR_" + (versionName == null ? "0" : versionName)
                + "&ADR&" + String.format(Locale.US, "%04d%04d", shortSide, longSide)
                + "&" + Build.MODEL.replaceAll("[ |/_&]", "")
                + "&Android" + Build.VERSION.RELEASE.replace("&", "_")
                + "&V4";
    }

    /**
     * The LC of the assets' config.ini, or the build's default.
     */
    public static String getLC(Context context) {
        return QubeWupHelper.loadConfig(context)[0];
    }

    public static String getLCID(Context context) {
        return QubeWupHelper.loadConfig(context)[1];
    }

    /**
     * The channel of the assets' channel.ini; null when there is none.
     */
    public static String getCurCHID(Context context) {
        return QubeWupHelper.loadChannelID(QubeFileUtil.openAssetsInput(context, QubeWupHelper.FILE_CHANNEL));
    }

    /**
     * The channel the app was first installed from: no later channel is recorded, so the one it
     * ships with.
     */
    public static String getOriginalChannel(Context context) {
        return getCurCHID(context);
    }
}

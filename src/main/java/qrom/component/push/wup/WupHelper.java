/*
 * Collects device details for requests. getDeviceId reads the telephony device id, and getQua
 * measures the default display and passes its size to initQUA, which adds Build fields and builds
 * one '&'-separated key=value string. getRandomGuid makes 16 random alphanumeric characters,
 * hashes them with MD5 and keeps 8 hex characters, with a random UUID string as fallback. The
 * methods share no mutable state.
 */
package qrom.component.push.wup;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.qmethod.protection.hook.DeviceInfoHook;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.LogUtil;

public class WupHelper {
    private static final String TAG = "WupHelper";
    /**
     * 数字和大小写字母
     */
    private static final String POSSIBLE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final int DEFAULT_FONT_SIZE = 14;

    /**
     * Returns the trimmed id, or null when the context or the telephony service is null, the
     * permission is missing, or any other exception is thrown.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        if (context == null) {
            return null;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm == null) {
                return null;
            }

            id = DeviceInfoHook.getDeviceId(tm);
            if (id != null) {
                id = id.trim();
            }
        } catch (SecurityException pe) {
            // no permission
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * If the window manager or its default display is null, both sizes stay 0, so the RL field
     * becomes "0_0".
     */
    public static String getQua() {
        WindowManager wm = (WindowManager) ContextHolder.getInstance().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int widthPixels = 0;
        int heightPixels = 0;
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (wm.getDefaultDisplay() != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                widthPixels = outMetrics.widthPixels;
                heightPixels = outMetrics.heightPixels;
            }
        }

        return initQUA("0000", "fsddfsd", widthPixels, heightPixels);
    }

    /**
     * 参数初始化
     *
     * @param chid
     * @param lcid
     * @param widthPixels
     * @param heightPixels
     */
    public static String initQUA(String chid, String lcid, int widthPixels, int heightPixels) {
        StringBuilder convertBuilder = new StringBuilder();
        // SN 服务号
        convertBuilder.append("SN=ADRQR");
        // PR UI类型
        String development = "PRI@_GA";
        // JCE 要替换
        String jce = "10";
        // "PRI@_GA" becomes "PRI10_GA", appended right after "SN=ADRQR" with no separator, so the
        // string starts "SN=ADRQRPRI10_GA&".
        development = development.replace("@", jce);
        convertBuilder.append(development);
        convertBuilder.append("&");
        // VN 版本
        String version = "10140605";

        convertBuilder.append("VN=").append(version).append("&");
        // VC 硬件厂商名
        String vendor = Build.MANUFACTURER;
        // The character class removes spaces, '/', '_', '&' and '|', so a value cannot add an '&'
        // field break or an extra '_' like the one in RL.
        vendor = vendor.replaceAll("[ |\\/|\\_|\\&|\\|]", "");
        convertBuilder.append("VC=").append(vendor).append("&");
        // MO 设备型号
        String model = DeviceInfoHook.getBuildModel();
        model = model.replaceAll("[ |\\/|\\_|\\&|\\|]", "");
        convertBuilder.append("MO=").append(model).append("&");
        // RL 分辨率
        long tmp = Math.round(widthPixels / 16.0);
        long tmp2 = Math.round(heightPixels / 16.0);
        convertBuilder.append("RL=").append(tmp).append("_").append(tmp2).append("&");
        // CHID 渠道号
        convertBuilder.append("CHID=").append(chid == null ? "0" : chid).append("&");
        // LCID 联运号
        convertBuilder.append("LCID=").append(lcid).append("&");
        // OS 操作系统版本号
        String osVersion = Build.VERSION.RELEASE;
        if (osVersion != null) {
            // '&' in the release string is replaced so it cannot end the OS field early.
            osVersion = osVersion.replace("&", "_");
        }
        osVersion = "Android" + osVersion;
        convertBuilder.append("OS=").append(osVersion).append("&");

        // QV 网络包的版本号
        convertBuilder.append("QV=").append("V5");
        LogUtil.LogD(TAG, "QUA=" + convertBuilder);
        return convertBuilder.toString();
    }

    public static String getRandomGuid() {
        String randomNum = null;
        try {
            SecureRandom secureRandom = new SecureRandom();
            StringBuilder sb = new StringBuilder(16);
            for (int i = 0; i < 16; i++) {
                // nextInt(62) returns 0..61, which covers every index of the 62-character
                // POSSIBLE_CHARS.
                sb.append(POSSIBLE_CHARS.charAt(secureRandom.nextInt(62)));
            }
            randomNum = sb.toString();

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(randomNum.getBytes());
            // call the private method to have result in 8-digit value
            String encode8 = getEncode8(md);
            System.out.println("Message randomNum: " + randomNum);
            System.out.println("Message digest: " + hexEncode(encode8.getBytes()));
            return encode8;
        } catch (NoSuchAlgorithmException nsae) {
            System.err.println(nsae);
        }
        // Reached only when MD5 is unavailable, so callers get either 8 hex characters or a
        // 36-character UUID string.
        return UUID.randomUUID().toString();
    }

    /**
     * The 16-byte MD5 digest becomes 32 hex characters, and substring(16, 24) keeps those of
     * digest bytes 8 to 11. digest() also resets the MessageDigest.
     */
    private static String getEncode8(MessageDigest algorithm) {
        // call the md.digest() method and have result in o
        byte[] o = algorithm.digest();
        // convert the digest into a hex string and keep the 8 characters from 16 to 24
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < o.length; ++idx) {
            // The mask is needed because >> sign-extends negative bytes: 0xA3 (-93) >> 4 is
            // 0xFFFFFFFA, and & 0x0F leaves 0xA.
            int i1 = (o[idx] >> 4) & 0x0F;
            int i2 = o[idx] & 0x0F;
            sb.append(Integer.toHexString(i1));
            sb.append(Integer.toHexString(i2));
        }
        return sb.substring(16, 24).toString();
    }

    /*
     * hexEncode(): takes a byte array 'o' and converts each byte of it into two hex characters
     */
    private static String hexEncode(byte[] o) {
        // Encodes each byte as two lowercase hex characters. Here it is only used to log the
        // 8-character result's bytes, giving 16 characters.
        char c2h[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String strout = "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < o.length; i++) {
            sb.append(c2h[(o[i] & 0xF0) >> 4]);
            sb.append(c2h[(o[i] & 0x0F)]);
        }
        strout = sb.toString();
        return strout;
    }

}

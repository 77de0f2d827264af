/*
 * String checks and hex formatting for byte arrays.
 */
package qrom.component.wup.base.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Lower-case hex, two digits a byte; null gives "".
     */
    public static String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0 to 255, so byte -1 prints as "ff"
                // and {0x0a, -1} gives "0aff".
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}

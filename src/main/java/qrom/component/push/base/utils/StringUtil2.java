package qrom.component.push.base.utils;

/**
 * String checks and the lower-case hex form in which GUIDs are stored.
 */
public final class StringUtil2 {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Two lower-case hex digits per byte, e.g. {0x0a, (byte) 0xff} gives "0aff"; null or empty
     * gives "". GuidManager.getGuidBytes reads this form back.
     */
    public static String bytesToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
        }
        return sb.toString();
    }
}

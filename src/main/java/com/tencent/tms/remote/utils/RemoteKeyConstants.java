/*
 * Holds fixed byte arrays used as keys: four are 8 bytes long and WUP_ENCRYPT_BYTES_KEY is 16
 * bytes long.
 */
package com.tencent.tms.remote.utils;

public class RemoteKeyConstants {
    public static final byte[] STATISTIC_REPORT_KEY_TEA = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] CRASH_REPORT_KEY_TEA = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] WUP_ENCRYPT_BYTES_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] MTT_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] UNINSTALL_KEY_TEA = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
}

/*
 * Works like a two-value enum for device type, with codes 1 and 2. Each constructor registers its
 * instance in a shared array, and the convert methods scan that array to map a code or a name back
 * to its constant, returning null when nothing matches.
 */
package dravebex;

import java.io.Serializable;

/**
 * 设备类型
 */
public final class DeviceType implements Serializable {

    // Must be initialized before the constants below, whose constructors register into it
    private static DeviceType[] __values = new DeviceType[2];

    private String __T = new String();
    private int __value;

    private DeviceType(int index, int value, String str) {
        __T = str;
        __value = value;
        // The array holds exactly two slots, so a third constant needs it enlarged, or this store
        // throws ArrayIndexOutOfBoundsException.
        __values[index] = this;
    }

    /** 手机 */
    public static final int _DEVICE_TYPE_MOBILE = 1;
    /** 智能音箱 */
    public static final int _DEVICE_TYPE_SPEAKER = 2;

    public static final DeviceType DEVICE_TYPE_MOBILE = new DeviceType(0, _DEVICE_TYPE_MOBILE, "DEVICE_TYPE_MOBILE");
    public static final DeviceType DEVICE_TYPE_SPEAKER = new DeviceType(1, _DEVICE_TYPE_SPEAKER, "DEVICE_TYPE_SPEAKER");

    public String toString() {
        return __T;
    }

    public int value() {
        return __value;
    }

    /**
     * For example, convert(2) returns DEVICE_TYPE_SPEAKER from index 1, while convert(3) returns
     * null.
     */
    public static DeviceType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static DeviceType convert(String str) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }
}

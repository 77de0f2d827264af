/*
 * Works like an enum of seven device states with int codes 1 to 7, and each constant also carries
 * its name as a string. Each constructor registers its instance in a shared array at a given
 * index. The two convert methods scan that array to map a code or a name back to its constant, and
 * return null when nothing matches.
 */
package dravebex;

import java.io.Serializable;

/**
 * 设备状态
 */
public final class DeviceState implements Serializable {

    // Must be initialized before the constants below, whose constructors register into it
    private static DeviceState[] __values = new DeviceState[7];

    /**
     * Holds the constant's name, which toString returns and convert(String) matches against.
     */
    private String __T = new String();
    private int __value;

    private DeviceState(int index, int value, String str) {
        __T = str;
        __value = value;
        // The index here is always the value minus 1, but convert does a linear scan and does not
        // depend on this; a new constant needs the array size raised first, or this store throws
        // ArrayIndexOutOfBoundsException.
        __values[index] = this;
    }

    public static final int _DEVICE_STATE_REGISTER = 1;
    public static final int _DEVICE_STATE_ONLINE = 2;
    public static final int _DEVICE_STATE_OFFLINE = 3;
    public static final int _DEVICE_STATE_BINDING_OK = 4;
    public static final int _DEVICE_STATE_BINDING_FAILED = 5;
    public static final int _DEVICE_STATE_UNBINDING_OK = 6;
    public static final int _DEVICE_STATE_UNBINDING_FAILED = 7;

    public static final DeviceState DEVICE_STATE_REGISTER = new DeviceState(0, _DEVICE_STATE_REGISTER, "DEVICE_STATE_REGISTER");
    public static final DeviceState DEVICE_STATE_ONLINE = new DeviceState(1, _DEVICE_STATE_ONLINE, "DEVICE_STATE_ONLINE");
    public static final DeviceState DEVICE_STATE_OFFLINE = new DeviceState(2, _DEVICE_STATE_OFFLINE, "DEVICE_STATE_OFFLINE");
    public static final DeviceState DEVICE_STATE_BINDING_OK = new DeviceState(3, _DEVICE_STATE_BINDING_OK, "DEVICE_STATE_BINDING_OK");
    public static final DeviceState DEVICE_STATE_BINDING_FAILED = new DeviceState(4, _DEVICE_STATE_BINDING_FAILED, "DEVICE_STATE_BINDING_FAILED");
    public static final DeviceState DEVICE_STATE_UNBINDING_OK = new DeviceState(5, _DEVICE_STATE_UNBINDING_OK, "DEVICE_STATE_UNBINDING_OK");
    public static final DeviceState DEVICE_STATE_UNBINDING_FAILED = new DeviceState(6, _DEVICE_STATE_UNBINDING_FAILED, "DEVICE_STATE_UNBINDING_FAILED");

    public String toString() {
        return __T;
    }

    public int value() {
        return __value;
    }

    /**
     * For example, convert(4) checks indexes 0 to 3 and returns DEVICE_STATE_BINDING_OK, while
     * convert(0) or convert(8) finds no match and returns null.
     */
    public static DeviceState convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static DeviceState convert(String str) {
        for (int i = 0; i < __values.length; i++) {
            // equals is called on the stored name, so a null str returns null instead of throwing,
            // and the match is case sensitive.
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }
}

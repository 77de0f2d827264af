package TRom;

import java.io.Serializable;

/**
 * Type of an IP list. Value 1 is the WUP proxy list, the same code the push login asks for.
 */
public final class EIPType implements Serializable {

    // Must be initialized before the constants below, whose constructors register into it
    private static EIPType[] __values = new EIPType[1];

    private String __T = new String();
    private int __value;

    private EIPType(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    public static final int _WUPPROXY = 1;

    public static final EIPType WUPPROXY = new EIPType(0, _WUPPROXY, "WUPPROXY");

    public String toString() {
        return __T;
    }

    public int value() {
        return __value;
    }

    /**
     * Codes with no matching type return null.
     */
    public static EIPType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive name match. Any other string, including null, returns null.
     */
    public static EIPType convert(String str) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }
}

/*
 * Acts as a closed set of two account kinds, built as fixed instances while the class initialises.
 * Each constructor call registers its instance in the shared array at a fixed slot. The convert
 * overloads then scan that array to map a numeric code or a name back to its instance, returning
 * null when nothing matches.
 */
package dravebex;

import java.io.Serializable;

public final class AccountType implements Serializable {

    public static final int _ACCOUNT_TYPE_QQ = 2;
    public static final int _ACCOUNT_TYPE_WX = 1;
    // must be initialized before the constants below, whose constructors register into it
    private static AccountType[] __values = new AccountType[2];
    public static final AccountType ACCOUNT_TYPE_WX = new AccountType(0, 1, "ACCOUNT_TYPE_WX");
    public static final AccountType ACCOUNT_TYPE_QQ = new AccountType(1, 2, "ACCOUNT_TYPE_QQ");
    private String __T = new String();
    private int __value;

    /**
     * The index is only the array slot and is separate from the wire value. For example,
     * ACCOUNT_TYPE_WX sits in slot 0 but has value 1.
     */
    private AccountType(int index, int value, String desc) {
        this.__T = desc;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * Does a linear scan by code. convert(2) returns ACCOUNT_TYPE_QQ, while convert(3) finds no
     * match and returns null.
     */
    public static AccountType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        return null;
    }

    /**
     * Matches against the desc string given to the constructor, e.g. "ACCOUNT_TYPE_WX". The
     * comparison is case-sensitive.
     */
    public static AccountType convert(String val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(val)) {
                return __values[i];
            }
        }
        return null;
    }

    public int value() {
        return this.__value;
    }

    public String toString() {
        return this.__T;
    }
}

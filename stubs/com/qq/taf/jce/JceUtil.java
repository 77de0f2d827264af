// Stand-in for the outside JCE/TAF library: field comparison used by the structs' equals().
package com.qq.taf.jce;

import java.util.Arrays;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(long l, long r) {
        return l == r;
    }

    public static boolean equals(double l, double r) {
        return l == r;
    }

    /**
     * Null-safe; byte arrays compare by content, everything else by its own equals.
     */
    public static boolean equals(Object l, Object r) {
        if (l == null || r == null) {
            return l == r;
        }
        if (l instanceof byte[] && r instanceof byte[]) {
            return Arrays.equals((byte[]) l, (byte[]) r);
        }
        return l.equals(r);
    }
}

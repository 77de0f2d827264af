// Stand-in for the outside JCE/TAF library: the error the codec raises on bad or missing data.
package com.qq.taf.jce;

/**
 * Unchecked, as callers of decode/readFrom catch Exception: a required field that is absent, a
 * field of an unexpected type, or a buffer that ends early.
 */
public class JceDecodeException extends RuntimeException {

    public JceDecodeException(String message) {
        super(message);
    }

    public JceDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}

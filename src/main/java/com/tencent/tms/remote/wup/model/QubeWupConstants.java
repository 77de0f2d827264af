package com.tencent.tms.remote.wup.model;

public class QubeWupConstants {
    /** The GUID given while the service has none: 16 zero bytes, which no check takes as valid. */
    public static final byte[] DEFAULT_GUID_BYTES = new byte[16];
}

/*
 * Sends every message to Logger.info under the caller's tag prefixed with ipls_.
 */
package com.tencent.tvs.common.iplist.util;

import app.log.Logger;

public final class IpListLog {
    public static void log(final String clazz, final String message) {
        Logger.info("ipls_" + clazz, message);
    }
}

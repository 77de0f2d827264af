/*
 * Sets DnsResolver's static forceFailure flag to the given value and logs each call through
 * IpListLog.
 */
package com.tencent.tvs.common.iplist.resolver;

import com.tencent.tvs.common.iplist.util.IpListLog;

public final class DnsResolverHook {
    private static final String TAG = "DnsResolverHook";

    private static void setForceDnsFailure(final boolean forceDnsFailure) {
        IpListLog.log(TAG, "setForceDnsFailure() called with: forceDnsFailure = [" + forceDnsFailure + "]");
        DnsResolver.forceFailure = forceDnsFailure;
    }
}

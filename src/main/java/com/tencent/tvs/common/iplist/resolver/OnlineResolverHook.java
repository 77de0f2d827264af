/*
 * Writes given values into four static fields of OnlineResolver and logs each call first. Two of
 * them are boolean force flags, and the others are retryInterval and cacheLifetime.
 */
package com.tencent.tvs.common.iplist.resolver;

import com.tencent.tvs.common.iplist.util.IpListLog;

public final class OnlineResolverHook {
    private static final String TAG = "OnlineResolverHook";

    private static void setForceCacheFileUnavailable(final boolean forceCacheFileUnavailable) {
        IpListLog.log(TAG, "setForceCacheFileUnavailable() called with: forceCacheFileUnavailable = [" + forceCacheFileUnavailable + "]");
        OnlineResolver.forceCacheFileUnavailable = forceCacheFileUnavailable;
    }

    private static void setForceFetchIpListFailure(final boolean forceFetchIpListFailure) {
        IpListLog.log(TAG, "setForceFetchIpListFailure() called with: forceFetchIpListFailure = [" + forceFetchIpListFailure + "]");
        OnlineResolver.forceFetchFailure = forceFetchIpListFailure;
    }

    /**
     * The value is assigned without any check, so zero or negative values reach retryInterval as
     * given.
     */
    private static void setForceRetryMillisecond(final long forceRetryMillisecond) {
        IpListLog.log(TAG, "setForceRetryMillisecond() called with: forceRetryMillisecond = [" + forceRetryMillisecond + "]");
        OnlineResolver.retryInterval = forceRetryMillisecond;
    }

    /**
     * Although the parameter speaks of a timeout, the value is stored in
     * OnlineResolver.cacheLifetime.
     */
    private static void setForceTimeoutMillisecond(final long forceTimeoutMillisecond) {
        IpListLog.log(TAG, "setForceTimeoutMillisecond() called with: forceTimeoutMillisecond = [" + forceTimeoutMillisecond + "]");
        OnlineResolver.cacheLifetime = forceTimeoutMillisecond;
    }
}

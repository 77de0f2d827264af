/*
 * Implements the connectivity and system DNS parts of PlatformService on Android and leaves HTTP
 * fetches, service list fetches and echo tests to subclasses. The ConnectivityManager is looked up
 * once in the constructor and reused by every connectivity check.
 */
package com.tencent.tvs.common.iplist.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tvs.common.iplist.util.IpListLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class BasePlatformService implements PlatformService {
    private final ConnectivityManager connectivityManager;
    private final Context context;

    public BasePlatformService(final Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public Context context() {
        return this.context;
    }

    @Override
    public boolean isNetworkDisconnected() {
        // No active network counts as disconnected, and so does a network that exists but is not
        // connected.
        final NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        final boolean b = activeNetworkInfo == null || !activeNetworkInfo.isConnected();
        IpListLog.log("BasePlatformService", "isNetworkDisconnected: Network disconnected = " + b);
        return b;
    }

    @Override
    public String resolveViaSystemDns(final String domain) {
        try {
            // Returns only the first address the lookup yields. An ip literal comes back as is,
            // and a failed lookup gives null instead of an exception.
            return InetAddress.getByName(domain).getHostAddress();
        } catch (UnknownHostException ignored) {
            return null;
        }
    }
}

/*
 * Device operations the resolvers rely on: an Android context, HTTP text fetches, batch service
 * address lookups, connectivity state, system DNS and a per-address echo test.
 */
package com.tencent.tvs.common.iplist.platform;

import android.content.Context;

import com.tencent.tvs.common.iplist.model.DnsResponse;

import java.io.IOException;

public interface PlatformService {
    Context context();

    String fetchHttp(String url) throws IOException;

    DnsResponse fetchServiceIpList(String[] services) throws IOException;

    boolean isNetworkDisconnected();

    String resolveViaSystemDns(String domain);

    void testService(String domain, String ip, int port) throws IOException;
}

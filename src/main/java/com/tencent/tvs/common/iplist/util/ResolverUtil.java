/*
 * Helpers for the resolvers. They parse a services JSON document into per-service address lists
 * with an update time, read a stream into one string, and match a resolved address against a list
 * entry by ip and port.
 */
package com.tencent.tvs.common.iplist.util;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.tvs.common.iplist.model.IpListEntry;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;
import com.tencent.tvs.common.iplist.model.ServiceIpList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResolverUtil {
    // The timestamp is 0 when any requested service is missing from the JSON.
    public static Pair<Map<String, ServiceIpList>, Long> parseServices(final String json, final String[] services) {
        IpListLog.log("ResolverUtil", "parseJsonServices: json = " + json);
        final Map<String, ServiceIpList> serviceIpLists = new HashMap<>();
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final JSONObject servicesObj = jsonObject.getJSONObject("services");
            boolean missingService = false;
            for (final String service : services) {
                final List<IpListEntry> entries = new ArrayList<>();
                // optJSONObject returns null for an absent service instead of throwing, so one
                // missing service does not abort the whole parse.
                final JSONObject serviceObj = servicesObj.optJSONObject(service);
                if (serviceObj != null) {
                    // A present service must carry an ipList array whose items each have host,
                    // port and isp. Otherwise the whole call returns null.
                    final JSONArray ipListArray = serviceObj.getJSONArray("ipList");
                    for (int i = 0; i < ipListArray.length(); ++i) {
                        final JSONObject ipListObj = ipListArray.getJSONObject(i);
                        entries.add(new IpListEntry(ipListObj.getString("host"), ipListObj.getInt("port"), ipListObj.getString("isp")));
                    }
                } else {
                    missingService = true;
                }
                // Each requested name is stored even when it is missing from the JSON, with an
                // empty list. A name given twice overwrites its earlier entry.
                serviceIpLists.put(service, new ServiceIpList(null, -1, entries));
            }
            // lastUpdated is read only when every service was found, and then its absence makes
            // the call return null. For services {a,b} with only a in the JSON, the map holds a's
            // entries, b with an empty list, and timestamp 0.
            return Pair.create(serviceIpLists, missingService ? 0L : jsonObject.getLong("lastUpdated"));
        } catch (NullPointerException | JSONException e) {
            return null;
        }
    }

    /**
     * Line terminators are dropped, so "a\nb" comes back as "ab". Text is decoded with the
     * platform default charset, and an IOException yields null after the stack trace is printed.
     */
    public static String readStream(final InputStream inputStream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            final StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                final String line = reader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the reader also closes the wrapped input stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares the ip with the entry's host and checks the port, ignoring isp and domain. A null
     * argument on either side gives false.
     */
    public static boolean matches(final ResolvedIpPort resolvedIpPort, final IpListEntry ipListEntry) {
        return resolvedIpPort != null && ipListEntry != null &&
                TextUtils.equals(ipListEntry.host, resolvedIpPort.getIp()) && ipListEntry.port == resolvedIpPort.getPort();
    }
}

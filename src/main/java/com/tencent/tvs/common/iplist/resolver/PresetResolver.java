/*
 * Keeps a fixed, externally supplied address list per service and hands out the first address of
 * each. updateIpList replaces the whole map, getResolvedIpPort reads the head entry, and
 * reportInvalid forwards a report to the base class only when the address is still listed.
 * onIpInvalidated moves a failed head entry to the tail so the next lookup gets the next address.
 * The map is guarded by the instance lock, and the listener is called only after that lock is
 * released.
 */
package com.tencent.tvs.common.iplist.resolver;

import com.tencent.tvs.common.iplist.model.IpListEntry;
import com.tencent.tvs.common.iplist.model.IpPortGroup;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;
import com.tencent.tvs.common.iplist.model.ServiceIpList;
import com.tencent.tvs.common.iplist.platform.PlatformService;
import com.tencent.tvs.common.iplist.util.IpListLog;
import com.tencent.tvs.common.iplist.util.ResolverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PresetResolver extends BaseResolver {

    /**
     * Receives the service name of each group after a full update, and of a single service after
     * its head address is rotated.
     */
    public interface IpListListener {
        void onIpListUpdate(String domain);
    }

    private static final String TAG = "PresetResolver";

    /**
     * Service name to its address list; read and written only while holding this instance's lock,
     * including by dumpIpList, whose callers hold it.
     */
    private final Map<String, ServiceIpList> serviceMap = new HashMap<>();

    /**
     * May be null, in which case notifications are skipped.
     */
    private final IpListListener listener;

    public PresetResolver(String fileName, PlatformService platformService, IpListListener listener) {
        super(fileName, platformService);
        this.listener = listener;
    }

    /**
     * Nothing to start here: addresses arrive only through updateIpList.
     */
    @Override
    public final void start() {}

    @Override
    public final void updateIpList(List<IpPortGroup> ipList) {
        synchronized (this) {
            // Clearing first means services absent from the new groups stop resolving; if two
            // groups share a host, the later one wins.
            serviceMap.clear();
            for (IpPortGroup group : ipList) {
                // A null entry list becomes an empty one, so a lookup on that service logs and
                // returns null instead of failing on isEmpty.
                serviceMap.put(group.host, new ServiceIpList(group.host, group.port,
                        group.entries != null ? group.entries : new ArrayList<IpListEntry>()));
            }
            IpListLog.log(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
        }
        // Listeners are notified outside the lock
        notifyListener(ipList
                .stream()
                .map(i -> {
                    // The names passed on are the group hosts, the same keys used in serviceMap.
                    return getDomain(i);
                })
                .toArray(i -> newStringArray(i))
        );
    }

    @Override
    public final synchronized ResolvedIpPort getResolvedIpPort(String service) {
        final ServiceIpList serviceIpList = serviceMap.get(service);
        if (serviceIpList == null) {
            IpListLog.log(TAG, "getResolvedIpPort: service not found: " + service);
            return null;
        }
        final List<IpListEntry> ipList = serviceIpList.entries;
        if (ipList.isEmpty()) {
            IpListLog.log(TAG, "getResolvedIpPort: IP list is empty");
            return null;
        }
        // The head entry is the current preference; rotation in onIpInvalidated decides which
        // address sits here.
        final ResolvedIpPort ret = new ResolvedIpPort(service,
                ipList.get(0).host, ipList.get(0).port, "", getTag());
        IpListLog.log(TAG, "getResolvedIpPort: ret = " + ret);
        return ret;
    }

    @Override
    public final synchronized void reportInvalid(ResolvedIpPort invalidHost) {
        // Looks up by the reported domain, so a report for an unknown service is ignored.
        ServiceIpList serviceIpList = serviceMap.get(invalidHost.getDomain());
        if (serviceIpList == null) {
            return;
        }
        List<IpListEntry> ipList = serviceIpList.entries;
        for (IpListEntry entry : ipList) {
            // Reports for addresses no longer in the service's list are dropped and never reach
            // postInvalidate.
            if (ResolverUtil.matches(invalidHost ,entry)) {
                postInvalidate(invalidHost);
                break;
            }
        }
    }

    @Override
    public final String getTag() {
        return "preset";
    }

    private static String[] newStringArray(int length) {
        return new String[length];
    }

    /**
     * Builds one line per service for logging; it walks serviceMap, so it is called only inside a
     * locked block.
     */
    private String dumpIpList() {
        return "Dump IP list:\n" +
                serviceMap.entrySet()
                .stream()
                .map(e -> {
                    return describeEntry(e);
                })
                .reduce(null, (x, y) -> joinLines(x, y))
                ;
    }

    /**
     * Reduce step with a null seed: the first line is taken as is and later ones follow a newline,
     * e.g. (null, "a") gives "a", then ("a", "b") gives "a\nb".
     */
    private static String joinLines(String head, String tail) {
        if (head == null) {
            return tail;
        } else {
            return head + "\n" + tail;
        }
    }

    /**
     * Formats one service as its domain and its hosts joined by commas, e.g. Domain = x, IP list =
     * [h1, h2]; ports are not shown.
     */
    private static String describeEntry(Map.Entry<String, ServiceIpList> e) {
        return "Domain = " + e.getKey() + ", IP list = [" +
                e.getValue().entries
                .stream()
                .map(ip -> getIp(ip))
                .reduce(null, (x, y) -> joinWithComma(x, y)) +
                "]";
    }

    private static String joinWithComma(String head, String tail) {
        if (head == null) {
            return tail;
        } else {
            return head + ", " + tail;
        }
    }

    /**
     * The lookup and rotation run under the lock, and the listener call comes after it, using
     * updateRequired to carry the outcome out.
     */
    @Override
    protected final void onIpInvalidated(ResolvedIpPort invalidHost) {
        IpListLog.log(TAG, "onResolvedHostPortInvalid: " + invalidHost);
        String service = invalidHost.getDomain();
        boolean updateRequired = false;
        synchronized (this) {
            ServiceIpList serviceIpList = serviceMap.get(service);
            if (serviceIpList == null) {
                IpListLog.log(TAG, "onResolvedHostPortInvalid: service not exists: " + service);
                return;
            }
            List<IpListEntry> ipList = serviceIpList.entries;
            // With fewer than two entries there is nothing to rotate to, so the list stays as is
            // and no one is notified.
            if (ipList.size() < 2) {
                IpListLog.log(TAG, "onResolvedHostPortInvalid: ipList.size() < 2");
                return;
            }
            IpListEntry firstIp = ipList.get(0);
            // Only a failure of the current head matters; a reported non-head address is left in
            // place. E.g. [A, B, C] with A reported becomes [B, C, A], so the next lookup returns
            // B.
            if (ResolverUtil.matches(invalidHost, firstIp)) {
                IpListLog.log(TAG, "onResolvedHostPortInvalid: invalid entry matches first entry in IP List");
                // Move the invalid first entry to the end of the list
                ipList.remove(firstIp);
                ipList.add(firstIp);
                updateRequired = true;
                IpListLog.log(TAG, "onIpListUpdateUnsafe: " + dumpIpList());
            }
        }

        if (updateRequired) {
            notifyListener(service);
        }
    }

    /**
     * Varargs lets one method serve both the full update and a single rotated service.
     */
    private void notifyListener(String... services) {
        if (listener != null) {
            for (String service : services) {
                listener.onIpListUpdate(service);
            }
        }
    }

    private static String getDomain(IpPortGroup i) {
        return i.host;
    }

    private static String getIp(IpListEntry i) {
        return i.host;
    }

}

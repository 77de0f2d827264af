/*
 * Keeps one resolved address per configured host and refreshes these addresses in the background
 * through HTTP DNS, falling back to the system resolver. updateIpList fills the services map and
 * posts a ResolveRunnable on the dispatcher. The runnable snapshots the hosts under the resolver
 * lock, resolves copies without the lock, then merges the results back under the lock. After a
 * pass it re-arms a single delayed timer: a fixed success interval, or a doubling retry delay
 * capped by maxFailureTimeout when any host failed. Callers read cached addresses with
 * getResolvedIpPort and report bad ones through reportInvalid, which clears the entry and starts
 * another pass.
 */
package com.tencent.tvs.common.iplist.resolver;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.tvs.common.iplist.HostPortProvider;
import com.tencent.tvs.common.iplist.exception.DnsFailureException;
import com.tencent.tvs.common.iplist.model.IpListEntry;
import com.tencent.tvs.common.iplist.model.IpPortGroup;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;
import com.tencent.tvs.common.iplist.platform.PlatformService;
import com.tencent.tvs.common.iplist.util.IpListLog;
import com.tencent.tvs.common.iplist.util.ResolverUtil;

import qrom.component.wup.base.RunEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class DnsResolver extends BaseResolver {
    public interface DnsUpdateListener {
        void onDnsUpdate(String str);
    }

    /**
     * When set, resolveHost discards every system DNS result and throws, so a host resolves only
     * if HTTP DNS succeeded.
     */
    static boolean forceFailure = false;
    /**
     * Initial retry delay after a failed pass; each following retry doubles it, up to
     * maxFailureTimeout.
     */
    private final long failureTimeout;
    private final HostPortProvider.FailureCallback failureListener;
    /**
     * Time the last resolve pass started, or 0 after updateIpList; it drives the silentTime skip
     * and the remaining success delay in the reason-2 branch.
     */
    private long lastInvalidateTime = 0;
    private final long maxFailureTimeout;
    /**
     * Window after a pass during which a new pass is skipped if every host already has an address.
     */
    private final long silentTime;
    /**
     * Maps each host name to its port and cached result; it is read and written only while holding
     * the DnsResolver monitor.
     */
    private final Map<String, HostEntry> services = new HashMap<>();
    /**
     * Delay before the next refresh after a pass in which at least one host resolved and none
     * failed.
     */
    private final long successTimeout;
    private final DnsUpdateListener updateListener;

    /**
     * Per-host state: the port is fixed at creation, and resolvedIp stays null until a pass
     * validates an address and is set back to null when that address is reported invalid.
     */
    static final class HostEntry {
        final int port;
        IpListEntry resolvedIp = null;

        private HostEntry(int port) {
            this.port = port;
        }
    }

    /**
     * One resolve pass. The reason codes posted in this class are 0 new list, 1 start, 2 state
     * changed, 3 success timer, 4 failure retry and 5 address invalidated; only reason 2 changes
     * what run does.
     */
    final class ResolveRunnable implements Runnable {
        /**
         * Only passes posted by scheduleTimer set this, so timer and invalidation passes never
         * call the failure listener.
         */
        private final boolean mNotifyOnFailure;
        private final int mReason;
        /**
         * Delay before retrying if this pass fails; the retry it posts carries double this value.
         */
        private final long mFailureTimeout;

        private ResolveRunnable(int reason, boolean notifyOnFailure) {
            this(reason, DnsResolver.this.failureTimeout, notifyOnFailure);
        }

        private ResolveRunnable(int reason, long failureTimeout, boolean notifyOnFailure) {
            this.mReason = reason;
            this.mNotifyOnFailure = notifyOnFailure;
            this.mFailureTimeout = failureTimeout;
        }

        @Override
        public final void run() {
            IpListLog.log("DnsResolver", "ResolveRunnable: DNS Update starts; mNotifyOnFailure = " + this.mNotifyOnFailure + ", mFailureTimeout = " + this.mFailureTimeout);
            IpListLog.log("DnsResolver", "ResolveRunnable: DNS Timer cleared");
            // Key 1 is used for every delayed pass, so cancelling it first lets a pass started by
            // another event replace the pending timer instead of running beside it.
            DnsResolver.this.dispatcher.cancel(1);
            // A paused or offline pass returns with no timer pending, so resolution resumes only
            // when another pass is posted.
            if (DnsResolver.this.isPaused()) {
                IpListLog.log("DnsResolver", "ResolveRunnable: paused");
                return;
            }
            if (DnsResolver.this.platform.isNetworkDisconnected()) {
                IpListLog.log("DnsResolver", "ResolveRunnable: no network");
                return;
            }
            List<Pair<String, HostEntry>> servicesToUpdate;
            synchronized (DnsResolver.this) {
                // An empty map counts as all valid.
                boolean allServicesValid = DnsResolver.this.services.entrySet().stream().filter(entry -> isUnresolved(entry)).count() == 0;
                long now = System.currentTimeMillis();
                IpListLog.log("DnsResolver", "ResolveRunnable: now = " + now);
                // Skips when every host is resolved and the last pass began within silentTime,
                // e.g. silentTime 30000, last pass at 100000 and now 120000 skips.
                if (allServicesValid && DnsResolver.this.lastInvalidateTime + DnsResolver.this.silentTime > now) {
                    IpListLog.log("DnsResolver", "ResolveRunnable: ignore DNS Update because: allServicesValid = true, mLastInvalidateTime = " + DnsResolver.this.lastInvalidateTime + ", mSilentTime = " + DnsResolver.this.silentTime + ", now = " + now);
                    return;
                } else if (this.mReason == 2 && allServicesValid) {
                    IpListLog.log("DnsResolver", "ResolveRunnable: ignore DNS Update because: mReason = REASON_PAUSE_STATE_CHANGED, allServicesValid = true");
                    IpListLog.log("DnsResolver", "ResolveRunnable: onSuccess is called because we should schedule the new timeout-timer");
                    long timeSinceLastInvalidate = now - DnsResolver.this.lastInvalidateTime;
                    scheduleSuccessTimer(DnsResolver.this.successTimeout - (timeSinceLastInvalidate > DnsResolver.this.successTimeout ? DnsResolver.this.successTimeout : timeSinceLastInvalidate));
                    return;
                }
                IpListLog.log("DnsResolver", "ResolveRunnable: mLastInvalidateTime set to " + now);
                // Recorded before resolving, so a pass that arrives in the meantime sees it in the
                // silentTime check.
                DnsResolver.this.lastInvalidateTime = now;
                // Each host gets a fresh HostEntry holding only its port, so the resolve tasks
                // never touch the shared map or its entries.
                servicesToUpdate = DnsResolver.this.services.entrySet().stream().map(entry -> copyForResolve(entry)).collect(Collectors.toList());
                servicesToUpdate.forEach((Pair<String, HostEntry> pair) -> logServiceToUpdate(pair));
            }
            // Resolve each service on a detached copy outside the lock, then merge the results back.
            Object nullResult = new Object();
            Runnable[] resolveTasks = new Runnable[servicesToUpdate.size()];
            for (int i = 0; i < servicesToUpdate.size(); i++) {
                String host = servicesToUpdate.get(i).first;
                HostEntry resultEntry = servicesToUpdate.get(i).second;
                resolveTasks[i] = () -> resolveHost(resultEntry, host, nullResult);
            }
            DnsResolver.this.dispatcher.invokeAll(resolveTasks);
            boolean isIpUpdated = false;
            boolean hasFailure = false;
            List<String> failedServices = new ArrayList<>();
            String[] updatedServices = null;
            synchronized (DnsResolver.this) {
                int i2 = 0;
                // Results are matched by host against the current map: a host removed in the
                // meantime is dropped, while a host still listed after an updateIpList call gets
                // the result on its new entry. Nulled slots are left out of the update report.
                while (i2 < servicesToUpdate.size()) {
                    String host2 = servicesToUpdate.get(i2).first;
                    HostEntry hostEntry = DnsResolver.this.services.get(host2);
                    HostEntry resultHost = servicesToUpdate.get(i2).second;
                    if (hostEntry == null) {
                        servicesToUpdate.set(i2, null);
                    } else if (resultHost.resolvedIp != null) {
                        hostEntry.resolvedIp = resultHost.resolvedIp;
                        isIpUpdated = true;
                    } else {
                        failedServices.add(host2);
                        servicesToUpdate.set(i2, null);
                        hasFailure = true;
                    }
                    i2++;
                }
                if (isIpUpdated) {
                    IpListLog.log("DnsResolver", "onIpListUpdateUnsafe: " + DnsResolver.this.dumpIpList());
                    // Collects the hosts that resolved in this pass, skipping the nulled slots.
                    updatedServices = servicesToUpdate.stream().filter(Objects::nonNull).map(pair -> serviceOf(pair)).toArray(size -> newServiceArray(size));
                }
                if (hasFailure) {
                    // Failure takes priority over success, so even when some hosts resolved only
                    // the retry timer is armed. The delay doubles up to the cap, e.g.
                    // failureTimeout 1000 and max 8000 give retries after 1000, 2000, 4000, 8000,
                    // 8000.
                    IpListLog.log("DnsResolver", "ResolveRunnable: onFailure");
                    long nextFailureTimeout = this.mFailureTimeout * 2 <= DnsResolver.this.maxFailureTimeout ? this.mFailureTimeout * 2 : DnsResolver.this.maxFailureTimeout;
                    IpListLog.log("DnsResolver", "ResolveRunnable: DNS Timer cleared because we're starting a new one");
                    DnsResolver.this.dispatcher.cancel(1);
                    IpListLog.log("DnsResolver", "ResolveRunnable: DNS Timer scheduled in " + this.mFailureTimeout + "ms");
                    DnsResolver.this.dispatcher.postDelayed(new ResolveRunnable(4, nextFailureTimeout, false), this.mFailureTimeout, 1);
                } else if (isIpUpdated) {
                    scheduleSuccessTimer(DnsResolver.this.successTimeout);
                }
            }
            // Listeners are called after the lock is released.
            if (updatedServices != null) {
                DnsResolver.this.notifyDnsUpdate(updatedServices);
            }
            // Failed hosts are reported only by passes that asked for it.
            if (this.mNotifyOnFailure && DnsResolver.this.failureListener != null) {
                for (String serviceName : failedServices) {
                    DnsResolver.this.failureListener.onFailure(serviceName);
                }
            }
        }

        /**
         * Replaces any pending timer with a reason-3 pass; that pass starts again from the base
         * failureTimeout if it fails.
         */
        private void scheduleSuccessTimer(long timeout) {
            IpListLog.log("DnsResolver", "ResolveRunnable: onSuccess");
            IpListLog.log("DnsResolver", "ResolveRunnable: DNS Timer cleared because we're starting a new one");
            DnsResolver.this.dispatcher.cancel(1);
            IpListLog.log("DnsResolver", "ResolveRunnable: DNS Timer scheduled in " + timeout + "ms");
            DnsResolver.this.dispatcher.postDelayed(new ResolveRunnable(3, false), timeout, 1);
        }

        private static boolean isUnresolved(Map.Entry<String, HostEntry> entry) {
            return entry.getValue().resolvedIp == null;
        }

        private static Pair<String, HostEntry> copyForResolve(Map.Entry<String, HostEntry> entry) {
            return Pair.create(entry.getKey(), new HostEntry(entry.getValue().port));
        }

        private static void logServiceToUpdate(Pair<String, HostEntry> pair) {
            IpListLog.log("DnsResolver", "ResolveRunnable: servicesToUpdate: " + pair.first);
        }

        private static String serviceOf(Pair<String, HostEntry> pair) {
            return pair.first;
        }

        // Tries HTTPDNS first and falls back to the system resolver; each candidate must pass the echo test.
        private void resolveHost(HostEntry resultEntry, String host, Object nullResult) {
            // The port goes to echoTest with each candidate address and is stored with the
            // accepted one.
            int port = resultEntry.port;
            String v = null;
            try {
                // The query goes to the RunEnv override server when one is set and to a fixed
                // default otherwise; any exception, including one from a null response, leaves v
                // null.
                String server = RunEnv.getServerOverride();
                String dnsResponse = DnsResolver.this.platform.fetchHttp("http://" + (server != null ? server : "119.29.29.29") + "/d?dn=" + host);
                IpListLog.log("DnsResolver", "ResolveRunnable: HTTP DNS [" + host + "] response: " + dnsResponse);
                // "ip;ip,ttl": the first address, without the ttl
                v = dnsResponse.split("[;,]")[0];
            } catch (Throwable failure) {
            }
            // An empty response splits to an empty string and counts as a failure. A candidate
            // that echoTest rejects with a negative result is dropped, so the system resolver is
            // tried next.
            if (!TextUtils.isEmpty(v)) {
                IpListLog.log("DnsResolver", "ResolveRunnable: HTTPDNS Resolution succeeded");
                if (DnsResolver.this.echoTest(host, v, port) < 0) {
                    v = null;
                }
            } else {
                IpListLog.log("DnsResolver", "ResolveRunnable: HTTPDNS Resolution failed");
            }
            // Runs when HTTP DNS gave nothing or its address failed the echo test; the system
            // result must also pass echoTest.
            if (TextUtils.isEmpty(v)) {
                try {
                    v = DnsResolver.this.platform.resolveViaSystemDns(host);
                    if (DnsResolver.forceFailure) {
                        v = null;
                        throw new DnsFailureException("FORCE_DNS_FAILURE");
                    }
                    IpListLog.log("DnsResolver", "ResolveRunnable: System DNS Resolution succeeded: [" + host + "] result: " + v);
                } catch (Throwable failure2) {
                    IpListLog.log("DnsResolver", "ResolveRunnable: System DNS Resolution failed: " + failure2.getMessage());
                }
                if (!TextUtils.isEmpty(v) && DnsResolver.this.echoTest(host, v, port) < 0) {
                    v = null;
                }
            }
            // nullResult is one lock object shared by all tasks of a pass; each task writes only
            // its own copied entry and leaves it null on failure.
            synchronized (nullResult) {
                if (v != null) {
                    resultEntry.resolvedIp = new IpListEntry(v, port, "");
                }
            }
        }

        private static String[] newServiceArray(int size) {
            return new String[size];
        }
    }

    /**
     * Timeouts are in milliseconds, since they feed postDelayed and are compared against
     * System.currentTimeMillis; either listener may be null.
     */
    public DnsResolver(String name, PlatformService platform, long successTimeout2, long failureTimeout2, long maxFailureTimeout2, long silentTime2, HostPortProvider.FailureCallback failureListener2, DnsUpdateListener udpateListener) {
        super(name, platform);
        this.successTimeout = successTimeout2;
        this.failureTimeout = failureTimeout2;
        this.maxFailureTimeout = maxFailureTimeout2;
        this.silentTime = silentTime2;
        this.failureListener = failureListener2;
        this.updateListener = udpateListener;
    }

    @Override
    protected final void onIpInvalidated(ResolvedIpPort ipPort) {
        IpListLog.log("DnsResolver", "onResolvedHostPortInvalid: " + ipPort);
        String service = ipPort.getDomain();
        synchronized (this) {
            HostEntry serviceEntry = this.services.get(service);
            if (serviceEntry == null) {
                IpListLog.log("DnsResolver", "getResolvedIpPort: service not found: " + service);
                return;
            } else if (!ResolverUtil.matches(ipPort, serviceEntry.resolvedIp)) {
                IpListLog.log("DnsResolver", "getResolvedIpPort: reported IpPort not matched");
                return;
            }
            serviceEntry.resolvedIp = null;
            IpListLog.log("DnsResolver", "onIpListUpdateUnsafe: " + dumpIpList());
        }
        notifyDnsUpdate(service);
        if (this.failureListener != null) {
            this.failureListener.onFailure(service);
        }
        this.dispatcher.post(new ResolveRunnable(5, false));
    }

    @Override
    protected final void onStateChanged() {
        scheduleTimer(2);
    }

    @Override
    public final synchronized ResolvedIpPort getResolvedIpPort(String service) {
        ResolvedIpPort ret;
        HostEntry entry = this.services.get(service);
        if (entry == null) {
            IpListLog.log("DnsResolver", "getResolvedIpPort: service not found: " + service);
            ret = null;
        } else if (entry.resolvedIp == null) {
            IpListLog.log("DnsResolver", "getResolvedIpPort: no resolved IP found");
            ret = null;
        } else {
            ret = new ResolvedIpPort(service, entry.resolvedIp.host, entry.resolvedIp.port, entry.resolvedIp.isp, getTag());
            IpListLog.log("DnsResolver", "getResolvedIpPort: ret = " + ret);
        }
        return ret;
    }

    @Override
    public final String getTag() {
        return "dns";
    }

    @Override
    public final synchronized void reportInvalid(ResolvedIpPort ipPort) {
        HostEntry entry = this.services.get(ipPort.getDomain());
        if (entry != null && ResolverUtil.matches(ipPort, entry.resolvedIp)) {
            postInvalidate(ipPort);
        }
    }

    private static String hostOf(IpPortGroup ipPortGroup) {
        return ipPortGroup.host;
    }

    @Override
    public final void start() {
        scheduleTimer(1);
    }

    /**
     * Every pass posted here reports failures and uses the base failureTimeout.
     */
    private synchronized void scheduleTimer(int reason) {
        this.dispatcher.post(new ResolveRunnable(reason, true));
    }

    @Override
    public final void updateIpList(List<IpPortGroup> ipPortGroups) {
        synchronized (this) {
            this.lastInvalidateTime = 0;
            this.services.clear();
            for (IpPortGroup ipPort : ipPortGroups) {
                this.services.put(ipPort.host, new HostEntry(ipPort.port));
            }
            IpListLog.log("DnsResolver", "onIpListUpdateUnsafe: " + dumpIpList());
            scheduleTimer(0);
        }
        notifyDnsUpdate(ipPortGroups.stream().map(ipPortGroup -> hostOf(ipPortGroup)).toArray(size -> newStringArray(size)));
    }

    private static String describeEntry(Map.Entry<String, HostEntry> entry) {
        return new StringBuilder("Domain = ").append(entry.getKey()).append(", IP list = [").append(entry.getValue().resolvedIp == null ? "null" : entry.getValue().resolvedIp.host).append("]").toString();
    }

    private static String appendLine(String dump, String line) {
        return dump == null ? line : dump + "\n" + line;
    }

    private static String[] newStringArray(int size) {
        return new String[size];
    }

    /**
     * Called only under the monitor; the reduce starts from null, so an empty map gives text that
     * ends in "null".
     */
    private String dumpIpList() {
        return "Dump IP list:\n" + this.services.entrySet().stream().map(entry -> describeEntry(entry)).reduce(null, (dump, line) -> appendLine(dump, line));
    }

    private void notifyDnsUpdate(String... serviceNames) {
        if (this.updateListener != null) {
            for (String serviceName : serviceNames) {
                this.updateListener.onDnsUpdate(serviceName);
            }
        }
    }
}

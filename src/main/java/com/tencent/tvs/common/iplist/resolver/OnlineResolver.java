/*
 * Keeps a per-domain list of host/port addresses that is loaded from a JSON cache file, refreshed
 * from an online lookup, checked by echo tests and handed out one address at a time. updateIpList
 * sets which domains exist and seeds them from the file, then posts a CacheInvalidateTask. That
 * task fetches fresh records once the cache age passes its lifetime, filters and orders them,
 * rewrites the file and schedules its own next run. The services map, lastUpdated and the cache
 * file are shared by all these paths and are only touched while holding this resolver's monitor.
 * Listeners and the failure callback run after that monitor is released.
 */
package com.tencent.tvs.common.iplist.resolver;

import android.text.TextUtils;
import android.util.Pair;

import app.log.Logger;
import com.tencent.tvs.common.iplist.HostPortProvider;
import com.tencent.tvs.common.iplist.model.DnsResponse;
import com.tencent.tvs.common.iplist.model.IpListEntry;
import com.tencent.tvs.common.iplist.model.IpPortGroup;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;
import com.tencent.tvs.common.iplist.model.ServiceIpList;
import com.tencent.tvs.common.iplist.platform.PlatformService;
import com.tencent.tvs.common.iplist.util.IpListLog;
import com.tencent.tvs.common.iplist.util.ResolverUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineResolver extends BaseResolver {

    /**
     * The lifetime is 4 h (14,400,000 ms) and the retry interval is 1 h (3,600,000 ms). These
     * fields are non-final and package-visible, so other code in the package can change them; each
     * new CacheInvalidateTask reads the value current at that moment.
     */
    static long cacheLifetime = 4 * 60 * 60 * 1000L;
    static long retryInterval = 60 * 60 * 1000L;
    /**
     * When true, a successful fetch is discarded, so the refresh takes the failure path and
     * reschedules after retryInterval. The flag below makes readFromFile behave as if no cache
     * file exists.
     */
    static boolean forceFetchFailure = false; // FORCE_ONLINE_FETCH_IP_LIST_FAILURE
    static boolean forceCacheFileUnavailable = false; // FORCE_ONLINE_CACHE_FILE_UNAVAILABLE

    private final boolean bypassDnsCheck;
    private final File cacheFile;
    /**
     * Keyed by domain host; the key set is replaced only by updateIpList, while refreshes and
     * invalidations edit each entry list in place.
     */
    private final Map<String, ServiceIpList> services;
    /**
     * Time of the last successful refresh, in epoch milliseconds, or the value read from the cache
     * file. It stays 0 when there was none, which makes the next task treat the cache as already
     * expired.
     */
    private long lastUpdated;
    private final HostPortProvider.FailureCallback failureCallback;

    private final IpListUpdateListener updateListener;

    public interface IpListUpdateListener {
        void onIpListUpdate(String domain);
    }

    public OnlineResolver(String name, PlatformService platform, boolean bypassDnsCheck,
                          HostPortProvider.FailureCallback failureCallback, IpListUpdateListener updateListener) {
        super(name, platform);
        this.bypassDnsCheck = bypassDnsCheck;
        // The cache lives at <filesDir>/ip_list/<name>.json, so resolvers with different names
        // keep separate files.
        cacheFile = new File(this.platform.context().getFilesDir(), "ip_list/" + this.name + ".json");
        IpListLog.log("OnlineResolver", "OnlineResolver: Cache file path is " + cacheFile.getAbsolutePath());
        File cacheDir = cacheFile.getParentFile();
        // A failed mkdirs is only logged; later writes then fail inside writeToFile and are logged
        // there, and the in-memory list keeps working.
        if (!cacheDir.isDirectory()) {
            boolean mkdirsRet = cacheDir.mkdirs();
            if (!mkdirsRet) {
                IpListLog.log("OnlineResolver", "OnlineResolver: Cache directory is not available so cache file will not be saved successfully");
            }
        }
        services = new HashMap<>();
        lastUpdated = 0;
        this.failureCallback = failureCallback;

        this.updateListener = updateListener;
    }

    /**
     * Called only after the monitor has been released, so listener code never runs while this
     * resolver is locked.
     */
    private void notifyIpListUpdate(String... domains) {
        if (updateListener != null) {
            for (String domain : domains) {
                updateListener.onIpListUpdate(domain);
            }
        }
    }

    @Override
    public final String getTag() {
        return "ip_list";
    }

    @Override
    public final void start() {
        scheduleInvalidate();
    }

    /**
     * Returns the first entry only. After a refresh with echo checks the list is ordered fastest
     * first, and onIpInvalidated removes bad entries, so the next call falls through to the
     * following address.
     */
    @Override
    public final synchronized ResolvedIpPort getResolvedIpPort(String domain) {
        ServiceIpList service = services.get(domain);
        if (service == null) {
            IpListLog.log("OnlineResolver", "getResolvedIpPort: service not found: " + domain);
            return null;
        }
        List<IpListEntry> ipList = service.entries;
        if (ipList.isEmpty()) {
            IpListLog.log("OnlineResolver", "getResolvedIpPort: IP list is empty");
            return null;
        }
        IpListEntry entry = ipList.get(0);
        ResolvedIpPort ret = new ResolvedIpPort(domain, entry.host, entry.port, entry.isp, "ip_list");
        IpListLog.log("OnlineResolver", "getResolvedIpPort: ret = " + ret);
        return ret;
    }

    /**
     * A report is forwarded to postInvalidate only if the address still matches a current entry of
     * its domain; reports for unknown domains or already-removed addresses are ignored.
     */
    @Override
    public final synchronized void reportInvalid(ResolvedIpPort ipPort) {
        ServiceIpList service = services.get(ipPort.getDomain());
        if (service == null) {
            return;
        }
        for (IpListEntry entry : service.entries) {
            if (ResolverUtil.matches(ipPort, entry)) {
                postInvalidate(ipPort);
                return;
            }
        }
    }

    /**
     * Replaces the whole domain set with the given groups; domains missing from the groups are
     * dropped from memory and from the rewritten file.
     */
    @Override
    public final void updateIpList(List<IpPortGroup> groups) {
        String[] domains = groups.stream()
                .map(group -> group.host)
                .toArray(String[]::new);
        synchronized (this) {
            services.clear();
            // The file content, or null when it is unavailable, is parsed only for the requested
            // domains. Hosts found there keep their cached entries, and new hosts start with an
            // empty list until a refresh fills them.
            Pair<Map<String, ServiceIpList>, Long> parsed = ResolverUtil.parseServices(readFromFile(), domains);
            // Taking lastUpdated from the file lets a fresh cache survive a restart. For example,
            // a file written 1 h ago with the 4 h lifetime makes the posted task wait 3 h before
            // fetching.
            lastUpdated = parsed != null ? parsed.second : 0;
            IpListLog.log("OnlineResolver", "setupDomains: Online IPList file cache available = " +
                    (parsed != null && parsed.first != null));
            for (IpPortGroup d : groups) {
                ServiceIpList ipList = null;
                if (parsed != null && parsed.first != null) {
                    ipList = parsed.first.get(d.host);
                }
                services.put(
                        d.host,
                        new ServiceIpList(
                                d.host,
                                d.port,
                                ipList != null ? ipList.entries : new ArrayList<>()
                        )
                );
            }
            IpListLog.log("OnlineResolver", "onIpListUpdateUnsafe: " + dumpIpList());
            // The file is rewritten at once so it holds only the current domain set, even before
            // any refresh.
            writeToFile();

            // Posts a new task that checks expiry immediately rather than waiting for any timer
            // already scheduled.
            scheduleInvalidate();
        }

        notifyIpListUpdate(domains);
    }

    /**
     * Removes the first entry that matches the reported address, persists the shorter list, then
     * tells listeners and the failure callback. Nothing happens if the domain is unknown or no
     * entry matches.
     */
    @Override
    protected final void onIpInvalidated(ResolvedIpPort ipPort) {
        IpListLog.log("OnlineResolver", "onResolvedHostPortInvalid: " + ipPort);
        String domain = ipPort.getDomain();
        boolean updated = false;
        synchronized (this) {
            ServiceIpList service = services.get(domain);
            if (service == null) {
                IpListLog.log("OnlineResolver", "onResolvedHostPortInvalid: service not exists: " + domain);
                return;
            }
            Iterator<IpListEntry> iterator = service.entries.iterator();
            while (iterator.hasNext()) {
                IpListEntry entry = iterator.next();
                if (ResolverUtil.matches(ipPort, entry)) {
                    IpListLog.log("OnlineResolver", "onResolvedHostPortInvalid: removing found invalid entry: " + entry);
                    // Removing through the list instead of the iterator is followed by break, so
                    // the iterator is not advanced again afterwards.
                    service.entries.remove(entry);
                    updated = true;
                    break;
                }
            }
            if (updated) {
                IpListLog.log("OnlineResolver", "onIpListUpdateUnsafe: " + dumpIpList());
                writeToFile();
            }
        }
        if (updated) {
            notifyIpListUpdate(domain);
            if (failureCallback != null) {
                failureCallback.onFailure(domain);
            }
        }
    }

    /**
     * Returns the whole file as text, or null when the file is missing or the force flag is set; a
     * null result means no cache for updateIpList.
     */
    private String readFromFile() {
        if (!forceCacheFileUnavailable) {
            try {
                return ResolverUtil.readStream(new FileInputStream(cacheFile));
            } catch (FileNotFoundException e) {
                IpListLog.log("OnlineResolver", "readFromFile: " + "Failed with " + e.getMessage());
            }
        } else {
            IpListLog.log("OnlineResolver", "readFromFile: " + "FORCE_ONLINE_CACHE_FILE_UNAVAILABLE");
        }

        return null;
    }

    /**
     * Writes {"services":{domain:{"ipList":[{host,port,isp},...]}},"lastUpdated":ms}. Each caller
     * holds the monitor, so the map cannot change mid-write. The per-service port from
     * ServiceIpList is not stored.
     */
    private void writeToFile() {
        String content;
        try {
            JSONObject json = new JSONObject();

            JSONObject services = new JSONObject();
            for (Map.Entry<String, ServiceIpList> e : this.services.entrySet()) {
                JSONArray ipList = new JSONArray();
                for (IpListEntry entry : e.getValue().entries) {
                    JSONObject entries = new JSONObject();
                    entries.put("host", entry.host);
                    entries.put("port", entry.port);
                    entries.put("isp", entry.isp);
                    ipList.put(entries);
                }
                JSONObject service = new JSONObject();
                service.put("ipList", ipList);

                services.put(e.getKey(), service);
            }
            json.put("services", services);
            json.put("lastUpdated", lastUpdated);
            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        IpListLog.log("OnlineResolver", "writeToFile: " + "content = " + content);

        // Any write failure is only logged; the in-memory list stays authoritative until the next
        // successful write.
        try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream)) {
            outputStreamWriter.write(content);
        } catch (FileNotFoundException e) {
            IpListLog.log("OnlineResolver", "writeToFile: " + "Failed with " + e.getMessage());
        } catch (IOException e) {
            IpListLog.log("OnlineResolver", "writeToFile: " + "Failed with " + e.getMessage());
        }
    }

    /**
     * One refresh run, built with the lifetime it compares against. A run that finds the cache
     * still fresh reschedules itself with the same lifetime, while later runs are created with
     * cacheLifetime after success or retryInterval after failure.
     */
    final class CacheInvalidateTask implements Runnable {

        private final long lifetime;

        private CacheInvalidateTask(long lifetime) {
            this.lifetime = lifetime;
        }

        @Override
        public final void run() {
            IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Online Update starts mCacheLifetime: " + lifetime);
            IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Online Timer cleared");
            // Clears any pending scheduled run under the same key used by the schedule calls
            // below, so at most one timer is left after this run.
            dispatcher.cancel(2);
            // With no network the run ends without rescheduling; a later start or updateIpList
            // posts a new task.
            if (platform.isNetworkDisconnected()) {
                IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "no network");
                return;
            }

            String[] domains;

            synchronized (OnlineResolver.this) {
                // For example, lastUpdated 1,000,000 with a lifetime of 14,400,000 and a current
                // time of 5,000,000 gives 10,400,000 ms left, so the run is rescheduled rather
                // than fetching.
                long timeToExpire = lastUpdated + lifetime - System.currentTimeMillis();
                IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "timeToExpire: " + timeToExpire);
                if (timeToExpire > 0) { // Cache not expired
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Online Timer cleared because we're starting a new one");
                    dispatcher.cancel(2);
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Online Timer scheduled in " + timeToExpire + "ms because the cache has not expired");
                    dispatcher.schedule(this, timeToExpire, 2);
                    return;
                }
                // The domains are copied under the lock so the network fetch and echo tests below
                // run without holding it.
                domains = OnlineResolver.this.services.keySet().stream()
                        .toArray(String[]::new);
            }

            DnsResponse fetchIpListResult = null;

            try {
                // An empty domains array is passed unchanged when no domains are set yet. Any
                // exception leaves the result null, which takes the failure path below.
                fetchIpListResult = platform.fetchServiceIpList(domains);
                if (forceFetchFailure) { // FORCE_ONLINE_FETCH_IP_LIST_FAILURE
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "FORCE_ONLINE_FETCH_IP_LIST_FAILURE");
                    fetchIpListResult = null;
                }
            } catch (IOException e) {
                IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "fail to fetch IP List" + e.getMessage());
            } catch (Throwable t) {
                Logger.warn("OnlineResolver", "InvalidateCacheRunnable: " + "unexpected throwable when fetching IP List", t);
            }

            // Filled concurrently by the per-domain checks, so each put is guarded by its own lock
            // object.
            final Map<String, List<DnsResponse.DnsRecord>>
                    validDnsListPerDomain = new HashMap<>();
            final Object validDnsListPerDomainLock = new Object();

            if (fetchIpListResult != null) {
                IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Fetching IP List succeeded");
                Runnable[] checkDnsRunnables = new Runnable[domains.length];
                for (int i = 0; i < domains.length; i++) {
                    final String domain = domains[i];
                    // Records are matched to domains by exact domain text; records for domains not
                    // asked for are ignored.
                    final List<DnsResponse.DnsRecord> uncheckedDnsList = fetchIpListResult.records.stream()
                            .filter(record -> TextUtils.equals(record.domain, domain))
                            .collect(Collectors.toList());
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "unchecked DNS list for domain " + domain + ": " +
                            uncheckedDnsList.stream().map(String::valueOf).reduce("", (x, y) -> x + ", " + y));
                    checkDnsRunnables[i] = () -> validateDnsParallel(domain, uncheckedDnsList, validDnsListPerDomainLock, validDnsListPerDomain);
                }
                // The results map is read right after runAll returns.
                dispatcher.runAll(checkDnsRunnables);
            } else {
                IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Fetching IP List failed");
            }

            String[] updatedDomains = null;
            boolean anyDnsListUpdated = false;
            boolean anyDnsListNotNull = false;

            // Uses the snapshot domains but looks each one up again, because updateIpList may have
            // replaced the map while the lock was released.
            synchronized (OnlineResolver.this) {
                // update valid DNS list
                for (int i = 0; i < domains.length; i++) {
                    String domain = domains[i];
                    ServiceIpList service = services.get(domain);
                    // A domain removed meanwhile is skipped and raises neither flag.
                    if (service == null) {
                        domains[i] = null;
                        continue;
                    }
                    List<DnsResponse.DnsRecord> validDnsList = validDnsListPerDomain.get(domain);
                    // A domain whose checks produced no address keeps its old entries instead of
                    // being emptied; that counts as a failure for scheduling.
                    if (validDnsList != null && !validDnsList.isEmpty()) {
                        service.entries.clear();
                        service.entries.addAll(validDnsList.stream()
                                .map(record ->
                                        new IpListEntry(record.ip, record.port, record.isp))
                                .collect(Collectors.toList()));
                        anyDnsListUpdated = true;
                    } else {
                        // Nulling the slot keeps that domain out of the update notification.
                        domains[i] = null;
                        anyDnsListNotNull = true;
                    }
                }

                // The timestamp advances if at least one domain got new entries, even when others
                // failed.
                if (anyDnsListUpdated) {
                    lastUpdated = System.currentTimeMillis();
                    IpListLog.log("OnlineResolver", "onIpListUpdateUnsafe: " + dumpIpList());
                    writeToFile();

                    updatedDomains = Arrays.stream(domains).filter(Objects::nonNull).toArray(String[]::new);
                }

                // A failure wins over success: if any domain failed, the next run comes after
                // retryInterval even though others were updated. If no domain exists, neither
                // branch runs and nothing is rescheduled.
                if (anyDnsListNotNull) {
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "onFailure");
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Online Timer cleared because we're starting a new one");
                    dispatcher.cancel(2);
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Online Timer scheduled in " + OnlineResolver.retryInterval + "ms");
                    dispatcher.schedule(new CacheInvalidateTask(OnlineResolver.retryInterval), OnlineResolver.retryInterval, 2);
                } else if (anyDnsListUpdated) {
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "onSuccess");
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Online Timer cleared because we're starting a new one");
                    dispatcher.cancel(2);
                    IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "Online Timer scheduled in " + OnlineResolver.cacheLifetime + "ms");
                    dispatcher.schedule(new CacheInvalidateTask(OnlineResolver.cacheLifetime), OnlineResolver.cacheLifetime, 2);
                }
            }

            if (updatedDomains != null) {
                notifyIpListUpdate(updatedDomains);
            }
        }

        /**
         * With bypassDnsCheck all fetched records are kept in server order. Otherwise each record
         * is echo-tested in parallel, those with a negative result are dropped and the rest are
         * sorted by latency. For example, A 30 ms, B −1 and C 12 ms give [C, A].
         */
        private void validateDnsParallel(String domain, List<DnsResponse.DnsRecord> uncheckedDnsList,
                                         Object validDnsListPerDomainLock,
                                         Map<String, List<DnsResponse.DnsRecord>> validDnsListPerDomain) {
            List<DnsResponse.DnsRecord> dnsList = uncheckedDnsList;
            if (bypassDnsCheck) {
                IpListLog.log("OnlineResolver", "checkValidDnsParallel: " + "Bypass fetched IP List check");
            } else {
                List<Pair<DnsResponse.DnsRecord, Long>> echoTestResultListPerHostMsMap = new ArrayList<>();

                Runnable[] checkDnsRunnables = new Runnable[uncheckedDnsList.size()];
                for (int j = 0; j < uncheckedDnsList.size(); j++) {
                    final DnsResponse.DnsRecord fetchResult = uncheckedDnsList.get(j);
                    checkDnsRunnables[j] = () -> {
                        long echoTestResultMs = echoTest(domain, fetchResult.ip, fetchResult.port);
                        // A negative result counts as unreachable. The list is shared by the
                        // parallel runnables, so adds are synchronized on it.
                        if (echoTestResultMs >= 0) {
                            // keep reachable entries together with their latency
                            synchronized (echoTestResultListPerHostMsMap) {
                                echoTestResultListPerHostMsMap.add(Pair.create(fetchResult, echoTestResultMs));
                            }
                        }
                    };
                }
                dispatcher.runAll(checkDnsRunnables);

                // fastest entries first
                dnsList = echoTestResultListPerHostMsMap.stream()
                        .sorted(Comparator.comparing((Pair<DnsResponse.DnsRecord, Long> p) -> p.second))
                        .map(p -> p.first)
                        .collect(Collectors.toList());
            }
            IpListLog.log("OnlineResolver", "InvalidateCacheRunnable: " + "valid DNS list for domain " + domain + ": "
                    + dnsList.stream().map(String::valueOf).reduce("", (x, y) -> x + ", " + y));
            // An empty list is still stored; the caller treats it the same as a missing one.
            synchronized (validDnsListPerDomainLock) {
                validDnsListPerDomain.put(domain, dnsList);
            }
        }
    }

    /**
     * Posts rather than schedules, so the task runs right away and decides from lastUpdated
     * whether to fetch or wait.
     */
    private synchronized void scheduleInvalidate() {
        dispatcher.post(this.new CacheInvalidateTask(cacheLifetime));
    }

    /**
     * Only called while holding the monitor. Because the reduce starts from null, a domain with no
     * entries prints "[null]", and an empty map prints "null".
     */
    private String dumpIpList() {
        return "Dump IP list:\n" + services.entrySet().stream()
                .map(entry ->
                        "Domain = " + entry.getKey() + ", " +
                                "IP list = [" + entry.getValue().entries.stream()
                                .map(ipEntry -> ipEntry.host)
                                .reduce(null, (x, y) -> x == null ? y : x + ", " + y) + "]"
                ).reduce(null, (x, y) -> x == null ? y : x + "\n" + y);
    }
}

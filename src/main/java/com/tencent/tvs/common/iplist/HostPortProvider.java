/*
 * Picks one host and port per domain from three resolvers: DNS first, then an online IP list, then
 * preset entries. getResolvedIpPort walks them in that order and returns the first non-null
 * answer. reportInvalid sends a failure back to the resolver whose tag matches the result's
 * source. The DNS and online resolvers share one failure callback, which re-resolves the domain
 * and reports the new candidate unless it is from the preset source or the network is down. start,
 * updateIpList, pause and resume are passed to every resolver. Update notices reach the optional
 * ReportCallback tagged "dns", "ip_list" or "preset".
 */
package com.tencent.tvs.common.iplist;

import android.text.TextUtils;

import com.tencent.tvs.common.iplist.model.IpListEntry;
import com.tencent.tvs.common.iplist.model.IpPortGroup;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;
import com.tencent.tvs.common.iplist.platform.PlatformService;
import com.tencent.tvs.common.iplist.resolver.BaseResolver;
import com.tencent.tvs.common.iplist.resolver.DnsResolver;
import com.tencent.tvs.common.iplist.resolver.OnlineResolver;
import com.tencent.tvs.common.iplist.resolver.PresetResolver;
import com.tencent.tvs.common.iplist.resolver.Resolver;
import com.tencent.tvs.common.iplist.util.IpListLog;

import java.util.ArrayList;
import java.util.List;

public class HostPortProvider implements Resolver {

    /**
     * May be left null; each report helper checks for null before calling it, so updates are then
     * simply dropped.
     */
    public interface ReportCallback {
        /**
         * @param source 大类, 例如 dns, ip_list, preset .
         * @param content 上报内容
         */
        void report(String source, String content);
    }

    /**
     * Filled once in the constructor, and the order is the priority. Lookups stop at the first
     * resolver that answers, and failure reports go to the first one whose tag matches.
     */
    private final List<BaseResolver> resolvers = new ArrayList<>();
    /**
     * Given to the DNS and online resolvers only; the preset resolver is built without one.
     */
    public interface FailureCallback {
        void onFailure(String domain);
    }

    public static class Builder {

        private String listName = "ip_list_default";
        private PlatformService platformServices;

        /**
         * Default 3600 * 1000 = 3,600,000. build() requires it to be larger than dnsSilentTime,
         * whose default is 10,000.
         */
        private long dnsTtl = 3600 * 1000;

        private long ipListSilentTime = 30 * 1000;

        private long ipListTtl = 3600 * 1000;

        private long dnsSilentTime = 10 * 1000;

        private ReportCallback reportCallback;

        private boolean persistent;

        public Builder() {
            platformServices = null;
            reportCallback = null;
            persistent = false;
        }

        public Builder setPlatformServices(PlatformService platformServices) {
            this.platformServices = platformServices;
            return this;
        }

        public Builder setListName(String listName) {
            this.listName = listName;
            return this;
        }

        /**
         * Fails fast when no PlatformService is set. With the defaults the TTL check passes, since
         * 3,600,000 > 10,000. The exception message gives the reason the TTL must exceed the
         * silent time.
         */
        public HostPortProvider build() {

            if (platformServices == null) {
                throw new NullPointerException("Platform services is not specified");

            }

            if (dnsTtl <= dnsSilentTime)
                throw new IllegalArgumentException("DnsTtl must be long than DnsSilentTime! Otherwise the ttl timer will be cleared by silent guard");
            return new HostPortProvider(listName, platformServices, dnsTtl, ipListSilentTime, ipListTtl, dnsSilentTime, reportCallback, persistent);
        }
    }

    /**
     * One FailureCallback instance is shared by the DNS and online resolvers. Each update listener
     * only forwards its content to a static report helper with a fixed source label.
     */
    private HostPortProvider(String listName, PlatformService platformService, long dnsTtl, long ipListSilentTime, long ipListTtl, long dnsSilentTime, ReportCallback reportCallback, boolean persistent) {

        FailureCallback findNewCandidateCallback = new FailureCallback() {
            @Override
            public void onFailure(String domain) {
                findNewCandidate(platformService, domain);
            }
        };

        BaseResolver dnsResolver = new DnsResolver(listName, platformService, dnsTtl, ipListSilentTime, ipListTtl, dnsSilentTime, findNewCandidateCallback, new DnsResolver.DnsUpdateListener() {
            @Override
            public void onDnsUpdate(String content) {
                HostPortProvider.reportDns(reportCallback, content);
            }
        });
        BaseResolver onlineResolver = new OnlineResolver(listName, platformService, persistent, findNewCandidateCallback, new OnlineResolver.IpListUpdateListener() {
            @Override
            public void onIpListUpdate(String content) {
                HostPortProvider.reportIpList(reportCallback, content);
            }
        });
        BaseResolver presetResolver = new PresetResolver(listName, platformService, new PresetResolver.IpListListener() {
            @Override
            public void onIpListUpdate(String content) {
                HostPortProvider.reportPreset(reportCallback, content);
            }
        });
        // Insertion order sets priority: DNS, then online, then preset as the last fallback.
        resolvers.add(dnsResolver);
        resolvers.add(onlineResolver);
        resolvers.add(presetResolver);
    }

    private static void reportPreset(ReportCallback reportCallback, String content) {
        if (reportCallback != null) {
            reportCallback.report("preset", content);
        }
    }

    private static void reportIpList(ReportCallback reportCallback, String content) {
        if (reportCallback != null) {
            reportCallback.report("ip_list", content);
        }
    }

    private static void reportDns(ReportCallback reportCallback, String content) {
        if (reportCallback != null) {
            reportCallback.report("dns", content);
        }
    }

    /**
     * Only logs when the network is disconnected, when no resolver returns anything, or when the
     * fresh result has source "preset". Otherwise it passes that fresh result to reportInvalid and
     * returns before the warning log.
     */
    private void findNewCandidate(PlatformService platformService, String domain) {
        IpListLog.log("HostPortProvider", "FindNewCandidateCallback: Find Candidate starts: domain = " + domain);
        String warning = null;
        if (platformService.isNetworkDisconnected()) {
            warning = "FindNewCandidateCallback: network disconnected";
        } else {
            ResolvedIpPort resolvedIpPort = getResolvedIpPort(domain);
            if (resolvedIpPort == null) {
                warning = "FindNewCandidateCallback: resolvedIpPort = null";
            } else if ("preset".equals(resolvedIpPort.getSource())) {
                warning = "FindNewCandidateCallback: resolvedIpPort is from Preset";
            } else {
                reportInvalid(resolvedIpPort);
                return;
            }
        }
        IpListLog.log("HostPortProvider", warning);
    }

    /**
     * Get one candidate of IP / Port when multiple sources are provided.
     *
     * @param domain domain to obtain ip port
     * @return ResolvedIpPort
     */
    @Override
    public ResolvedIpPort getResolvedIpPort(String domain) {
        // Stays null if every resolver returns null, and that null is logged and returned to the
        // caller.
        ResolvedIpPort resolvedIpPort = null;
        for (BaseResolver resolver : resolvers) {
            resolvedIpPort = resolver.getResolvedIpPort(domain);
            if (resolvedIpPort != null) {
                break;
            }
        }
        IpListLog.log("HostPortProvider", "getResolvedIpPort: Found IP:PORT = " + resolvedIpPort);
        return resolvedIpPort;
    }


    @Override
    public void start() {
        IpListLog.log("HostPortProvider", "onNetworkChanged");
        // Resolvers are started in priority order: DNS, online, preset.
        for (BaseResolver resolver : resolvers) {
            resolver.start();
        }
    }

    /**
     * When one look-up failed, call to this function to report to the resolver it came from.
     *
     * @param resolvedIpPort The resolved IP result object, you can get from getResolvedIpPort()
     */
    @Override
    public void reportInvalid(ResolvedIpPort resolvedIpPort) {
        // A null result is only logged, never passed on.
        if (resolvedIpPort == null) {
            IpListLog.log("HostPortProvider", "reportFailure: resolvedIpPort = null");
            return;
        }
        for (BaseResolver resolver : resolvers) {
            // TextUtils.equals treats two nulls as equal, so a null source matches only a resolver
            // whose tag is also null. The return means only the first match is told.
            if (TextUtils.equals(resolvedIpPort.getSource(), resolver.getTag())) {
                IpListLog.log("HostPortProvider", "reportFailure: Reporting " + resolvedIpPort + " to resolver " + resolver.getTag());
                resolver.reportInvalid(resolvedIpPort);
                return;
            }
        }

        // Source not found
        IpListLog.log("HostPortProvider", "Source " + resolvedIpPort.getSource() + " not found, failure not reported!");
    }

    /**
     * @param domainsWithPreset domain name list & Preset IP:Port consists a set of Domain
     */
    @Override
    public void updateIpList(List<IpPortGroup> domainsWithPreset) {
        // Kept as Object so the first description is used as is and later ones are joined with
        // newlines. An empty list leaves it null, so "null" is logged, yet the empty list still
        // goes to every resolver.
        Object log = null;
        for (IpPortGroup group : domainsWithPreset) {
            log = appendString(log, describeDomain(group));
        }
        IpListLog.log("HostPortProvider", "setupDomains: domainsWithPreset = " + log);
        for (BaseResolver resolver : resolvers) {
            resolver.updateIpList(domainsWithPreset);
        }
    }

    /**
     * Entries are joined with ", ". A group with no entries prints as "preset: [null]" because the
     * accumulator stays null.
     */
    private static String describeDomain(IpPortGroup ipPortGroup) {
        Object presetDescription = null;
        for (IpListEntry e : ipPortGroup.entries) {
            presetDescription = appendPreset(presetDescription, e);
        }
        return "Domain: " + ipPortGroup.host + ", preset: [" + presetDescription + "]";
    }

    /**
     * A null accumulator means nothing has been added yet. For example, (null, "a") gives "a",
     * then ("a", "b") gives "a\nb", so no leading separator appears.
     */
    private static Object appendString(Object sum, String s) {
        return sum == null ? s : (sum + "\n" + s);
    }

    /**
     * The first entry is returned as the entry object itself; its toString only runs when a second
     * entry is joined with ", " or when the result is concatenated.
     */
    private static Object appendPreset(Object sum, IpListEntry e) {
        return sum == null ? e : (sum + ", " + e);
    }

    /**
     * Sets the paused flag on every resolver; resume() clears it in the same order.
     */
    public void pause() {
        IpListLog.log("HostPortProvider", "pause");
        for (BaseResolver resolver : resolvers) {
            resolver.setPaused(true);
        }
    }

    public void resume() {
        IpListLog.log("HostPortProvider", "resume");
        for (BaseResolver resolver : resolvers) {
            resolver.setPaused(false);
        }
    }
}

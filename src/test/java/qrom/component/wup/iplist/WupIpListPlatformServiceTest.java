/*
 * Runs a HostPortProvider over WupIpListPlatformService against the local back end. A preset group
 * for the IDC host lists a closed port first and the back end second. Reporting the first as
 * invalid moves the provider to the next preset. start() then fetches the list through that entry,
 * after which the host resolves to the back end's own address with source "ip_list". Resolution
 * happens in the background, so the test polls for each step.
 */
package qrom.component.wup.iplist;

import static org.junit.Assert.assertEquals;

import com.tencent.tvs.common.iplist.HostPortProvider;
import com.tencent.tvs.common.iplist.model.IpListEntry;
import com.tencent.tvs.common.iplist.model.IpPortGroup;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qrom.component.wup.base.ContextHolder;
import qrom.component.wup.base.RunEnvType;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WupIpListPlatformServiceTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("qrom.server", server.address());
        ContextHolder.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qrom.server");
    }

    @Test
    public void aFailedAddressIsReportedAndTheLookupListTakesOver() throws Exception {
        int deadPort;
        // Binding port 0 and closing the socket at once leaves a local port with nothing
        // listening, which is what the echo test must reject.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        WupIpListPlatformService platform = new WupIpListPlatformService(RuntimeEnvironment.getApplication(), null);
        // The environment decides which host IPListConfig returns below, and that host names the
        // preset group.
        platform.setEnvType(RunEnvType.IDC);
        HostPortProvider provider = new HostPortProvider.Builder().setPlatformServices(platform).setListName("test").build();
        // The platform and the provider refer to each other, so the provider can only be handed
        // back after it is built.
        platform.setHostPortProvider(provider);
        String host = IPListConfig.EnvHelper.getHost(RunEnvType.IDC);
        provider.updateIpList(Collections.singletonList(new IpPortGroup(host, deadPort, new ArrayList<>(Arrays.asList(
                new IpListEntry(host, deadPort, ""), new IpListEntry(host, server.port(), ""))))));

        // Before anything is reported, the provider gives the head of the preset list.
        ResolvedIpPort first = provider.getResolvedIpPort(host);
        assertEquals("preset", first.getSource());
        assertEquals(deadPort, first.getPort());

        // the dead head fails its echo test and the next preset entry is used
        provider.reportInvalid(first);
        ResolvedIpPort next = await(provider, host, r -> r.getPort() == server.port());
        assertEquals("preset", next.getSource());

        // through it the lookup gives the stand-in's own address, which passes the echo test
        provider.start();
        ResolvedIpPort online = await(provider, host, r -> "ip_list".equals(r.getSource()));
        assertEquals(server.host(), online.getIp());
        assertEquals(server.port(), online.getPort());
    }

    /**
     * Tries up to 200 times, 50 ms apart, for about 10 seconds. A null result counts as not
     * resolved yet.
     */
    private static ResolvedIpPort await(HostPortProvider provider, String host, Predicate<ResolvedIpPort> done)
            throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ResolvedIpPort r = provider.getResolvedIpPort(host);
            if (r != null && done.test(r)) {
                return r;
            }
            Thread.sleep(50);
        }
        // The message shows the last resolution seen, to tell which step never happened.
        throw new AssertionError("not resolved: " + provider.getResolvedIpPort(host));
    }
}

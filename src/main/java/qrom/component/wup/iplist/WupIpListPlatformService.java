/*
 * Resolves service IP lists and checks service addresses over WUP, and fetches plain HTTP text,
 * for the base IP-list platform service. fetchServiceIpList asks the host-port provider for the
 * lookup server's address, sends a lookup request carrying an environment flag built from the
 * domains, converts the returned DNS entries to records and drops repeated IPs. testService sends
 * a random echo message to a given address and requires the same text back. Both go through
 * sendWupRequest, which sends asynchronously through the request manager and blocks the caller
 * until the callback fills a shared holder. setHostPortProvider must be called before
 * fetchServiceIpList can return anything but null, and the environment from setEnvType picks the
 * lookup host and is set on every request.
 */
package qrom.component.wup.iplist;

import TVS.DNS;
import TVS.EchoReq;
import TVS.EchoResp;
import TVS.LookupReq;
import TVS.LookupResp;
import TVS.SmartHeader;

import android.content.Context;
import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;

import com.tencent.tvs.common.iplist.HostPortProvider;
import com.tencent.tvs.common.iplist.model.DnsResponse;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;
import com.tencent.tvs.common.iplist.platform.BasePlatformService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.base.IWorkRunner;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.utils.StringUtil;
import qrom.component.wup.core.WupRequestManager;
import qrom.component.wup.guid.GuidManager;
import qrom.component.wup.request.WupRequest;

public class WupIpListPlatformService extends BasePlatformService {

    /**
     * When true, fetchHttp returns a fixed string instead of reading the body, but only after the
     * status check has passed.
     */
    static boolean mockHttpDns = false;
    /**
     * When true, fetchHttp throws after a successful status check and before reading the body.
     */
    static boolean forceHttpDnsFailure = false;
    static String blockedIpList = "";

    private RunEnvType envType;
    /**
     * Set as the work runner on every WUP request this service sends.
     */
    private final IWorkRunner workRunner;
    private HostPortProvider hostPortProvider;

    WupIpListPlatformService(Context context, IWorkRunner workRunner) {
        super(context);
        this.workRunner = workRunner;
    }

    @Override
    public DnsResponse fetchServiceIpList(String[] domains) throws IOException {
        // An empty array returns null without any network call; a null array throws
        // NullPointerException here.
        if (domains.length == 0) {
            QRomLog.d("WupIpListPlatformServic", "fetchServiceIpList: domains = []");
            return null;
        }

        // Read once into a local so a concurrent setHostPortProvider cannot change the provider
        // between the null check and its use.
        HostPortProvider hostPortProvider = this.hostPortProvider;
        if (hostPortProvider == null) {
            QRomLog.d("WupIpListPlatformServic", "fetchServiceIpList: mHostPortProvider = null");
            return null;
        }

        // Address of the lookup server for the current environment, not of the requested domains.
        ResolvedIpPort resolvedIpPort = hostPortProvider.getResolvedIpPort(IPListConfig.EnvHelper.getHost(envType));
        if (resolvedIpPort == null) {
            QRomLog.d("WupIpListPlatformServic", "fetchServiceIpList: resolvedIpPort = null");
            return null;
        }

        // 用env标识domain数组
        int envFlag = 0;
        for (String domain : domains) {
            // Positive flags are ORed together and others ignored, so domains with flags 1, 4 and
            // 4 give envFlag 5.
            int n = IPListConfig.EnvHelper.getEnvFlag(domain);
            if (n > 0) {
                envFlag |= n;
            }
        }

        // The header carries the GUID bytes as a hex string.
        SmartHeader smartHeader = new SmartHeader("wup_v2", StringUtil.byteToHexString(GuidManager.getInstance().getGuidBytes()), "");
        LookupReq lookupReq = new LookupReq(smartHeader, envFlag);

        ResponseHolder<LookupResp> responseHolder = sendWupRequest(
                envType,
                resolvedIpPort.getIp(),
                resolvedIpPort.getPort(),
                "TVSDomainNameServer",
                "lookup",
                "req",
                lookupReq,
                "resp",
                new LookupResp());
        // sendWupRequest reports every failure through the holder instead of throwing, so it is
        // rethrown here.
        if (responseHolder.error != null) {
            throw responseHolder.error;
        }

        final LookupResp lookupResp = responseHolder.value;
        // A request that succeeds at the transport level can still carry a nonzero lookup code,
        // which is treated as failure.
        if (lookupResp.result.code != 0) {
            throw new RuntimeException("Failed to fetch IP List: LookupResp code = "
                    + lookupResp.result.code + ", message = " + lookupResp.result.message);
        }

        DnsResponse dnsResponse = new DnsResponse();

        dnsResponse.records = responseHolder.value.dnsList.stream()
                .map(WupIpListPlatformService::toServiceIp)
                .collect(Collectors.toList());

        // Deduplicate "dnsResponse.records"
        for (int i = dnsResponse.records.size() - 1; i > 0; i--) {
            boolean useless = false;
            // Walking backward from the last record, each one is removed if any earlier record has
            // the same ip, so the first occurrence survives and removal never shifts entries still
            // to be checked; ips A, B, A, A become A, B. Ports are not compared, and two null ips
            // count as equal.
            for (int j = i - 1; j >= 0; j--) {
                if (TextUtils.equals(dnsResponse.records.get(i).ip, dnsResponse.records.get(j).ip)) {
                    useless = true;
                    break;
                }
            }
            if (useless) {
                dnsResponse.records.remove(i);
            }
        }

        return dnsResponse;
    }

    private static DnsResponse.DnsRecord toServiceIp(TVS.DNS dns) {
        // Copies domain, ip, port and ISP name into a record, keeping the lookup's order.
        return new DnsResponse.DnsRecord(dns.domain, dns.ip, dns.port, dns.ispName);
    }

    @Override
    public void testService(String domain, String ip, int port) throws IOException {
        QRomLog.d("WupPlatform", "testService: domain = " + domain + ", ip = " + ip + ", port: " + port);

        if (!TextUtils.isEmpty(ip) && blockedIpList.contains(ip)) {
            throw new RuntimeException("ECHO_BLOCKED_IP_LIST_HOOK: blocked by: " + blockedIpList);
        }

        // A fresh UUID makes the expected echo different on every call, so only a reply to this
        // request matches.
        String randomMsg = "yukino-chan-saikou|" + UUID.randomUUID().toString();
        SmartHeader smartHeader = new SmartHeader("wup_v2", StringUtil.byteToHexString(GuidManager.getInstance().getGuidBytes()), "");
        EchoReq echoReq = new EchoReq(smartHeader, randomMsg);

        ResponseHolder<EchoResp> responseHolder = sendWupRequest(
                envType,
                ip,
                port,
                "DobbyAIProxy",
                "echo",
                "req",
                echoReq,
                "resp",
                new EchoResp());
        if (responseHolder.error != null) {
            throw responseHolder.error;
        }

        // A mismatched echo is an IOException, while every other failure in this method surfaces
        // as a RuntimeException.
        if (!randomMsg.equals(responseHolder.value.echoMsg)) {
            throw new IOException("Echo Msg not match! Expected: " + randomMsg + ", received: " + responseHolder.value.echoMsg);
        }
    }

    @Override
    public String fetchHttp(String url) throws IOException {
        BasicHttpParams httpParameters = new BasicHttpParams();
        // A new client is built per call, and the finally block shuts down its connection manager
        // on success and on every failure.
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status outside 200–299 throws before either test hook is checked.
            if (statusCode < 200 || statusCode >= 300) {
                throw new RuntimeException("HTTP GET failed: status code = " + statusCode);
            }

            if (forceHttpDnsFailure) {
                throw new RuntimeException("FORCE_HTTP_DNS_FAILURE_HOOK");
            }

            if (mockHttpDns) {
                return "203.0.113.4,600";
            }

            // readStream joins the lines with no separators, and returns null if reading fails.
            return readStream(response.getEntity().getContent());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Sends one WUP call to a fixed ip and port and blocks until a result or error is stored;
     * ipListResponse is the object getByClass decodes the reply into under responseKey.
     */
    private <REQ, RESP> ResponseHolder<RESP> sendWupRequest(
            RunEnvType envType,
            String ip,
            int port,
            String servantName,
            String functionName,
            String paramName,
            REQ reqPackage,
            String responseKey,
            RESP ipListResponse) throws IOException {

        final String logPrefix = "WUP [" + servantName + "." + functionName + "] ";

        UniPacket uniPacket = QRomWupDataBuilder.createReqUnipackageV3(servantName, functionName, paramName, reqPackage);
        WupRequest request = new WupRequest(uniPacket, WupRequest.RequestType.NORMAL_REQUEST);
        request.setEnvType(envType);
        request.getOptions().setWorkRunner(workRunner);
        request.getOptions().setIpPort(ip, port);
        // A fixed address makes the request go to the given ip and port.
        request.getOptions().setUseFixedAddress(true);

        final ResponseHolder<RESP> responseHolder = new ResponseHolder<>();
        // The callback checks, in order, the error code, UniPacket parsing, the Integer under the
        // empty key, then the object under responseKey, and under the holder's lock sets exactly
        // one of error or value and notifies the waiter.
        long requestId = WupRequestManager.getInstance().sendRequest(request, (requestId1, sentRequest, response) -> {
            if (response.getErrorCode() != 0) {
                synchronized (responseHolder) {
                    responseHolder.error = new RuntimeException(
                            logPrefix + "request failed: "
                                    + "servant = " + servantName
                                    + ", func = " + functionName
                                    + ", code = " + response.getErrorCode()
                                    + ", msg = " + response.getErrorMessage());
                    responseHolder.notify();
                }
                return;
            }

            UniPacket responseContent = QRomWupDataBuilder.getUniPacketV3(response.getContent());
            if (responseContent == null) {
                synchronized (responseHolder) {
                    responseHolder.error = new RuntimeException(logPrefix + "response content parse UniPacket failed!");
                    responseHolder.notify();
                }
                return;
            }

            // This Integer must be present and zero; null or any other value is an error.
            Integer result = responseContent.getByClass("", 0);
            if (result == null || result != 0) {
                synchronized (responseHolder) {
                    responseHolder.error = new RuntimeException(
                            logPrefix + "response server returns error! result=" + result);
                    responseHolder.notify();
                }
                return;
            }

            Object obj = responseContent.getByClass(responseKey, ipListResponse);
            if (obj == null) {
                synchronized (responseHolder) {
                    responseHolder.error = new RuntimeException(
                            logPrefix + "response server returns error! can not get stIPListRsp");
                    responseHolder.notify();
                }
                return;
            }
            synchronized (responseHolder) {
                responseHolder.value = (RESP) obj;
                responseHolder.notify();
            }
        });

        // A negative id means the request was not sent, so this returns at once with an error
        // instead of waiting.
        if (requestId < 0L) {
            responseHolder.error = new RuntimeException("Failed to send WUP request: code = " + requestId);
            return responseHolder;
        }

        synchronized (responseHolder) {
            try {
                // State is checked under the same lock the callback uses, so a reply that arrives
                // before the wait starts is not missed, and the loop also absorbs spurious
                // wakeups.
                while (responseHolder.value == null && responseHolder.error == null) {
                    responseHolder.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // The interrupt flag is restored, and an error is recorded only if no result or
                // error arrived before the interrupt.
                Thread.currentThread().interrupt();
                if (responseHolder.value == null && responseHolder.error == null) {
                    responseHolder.error = new RuntimeException(logPrefix + "interrupted while waiting for response");
                }
            }
        }
        return responseHolder;
    }

    public void setEnvType(RunEnvType envType) {
        QRomLog.d("WupIpListPlatformServic", "onEnvChanged: newEnv = " + envType);
        this.envType = envType;
    }

    public void setHostPortProvider(HostPortProvider hostPortProvider) {
        this.hostPortProvider = hostPortProvider;
    }

    private static String readStream(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder result = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Shared between the sending thread and the callback; both fields are guarded by the holder's
     * own monitor except when sending fails immediately.
     */
    private static class ResponseHolder<T> {
        private T value;
        private RuntimeException error;
    }
}

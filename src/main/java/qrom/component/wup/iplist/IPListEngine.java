package qrom.component.wup.iplist;

import TRom.EIPType;

import com.tencent.tvs.common.iplist.HostPortProvider;
import com.tencent.tvs.common.iplist.model.IpPortGroup;
import com.tencent.tvs.common.iplist.model.ResolvedIpPort;

import java.util.Collections;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.ContextHolder;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.thread.WorkThread;

/**
 * The process's IP list: a HostPortProvider over the WUP platform service, set up for one
 * environment at a time from IPListConfig.
 */
public class IPListEngine {
    private static final String TAG = "IPListEngine";
    private static IPListEngine instance;

    private final WupIpListPlatformService platformService;
    private final HostPortProvider hostPortProvider;
    private RunEnvType envType;

    public static synchronized IPListEngine getInstance() {
        if (instance == null) {
            instance = new IPListEngine();
        }
        return instance;
    }

    private IPListEngine() {
        platformService = new WupIpListPlatformService(ContextHolder.getApplicationContext(), WorkThread.getInstance());
        hostPortProvider = new HostPortProvider.Builder()
                .setPlatformServices(platformService)
                .setListName("wup_iplist")
                .build();
        platformService.setHostPortProvider(hostPortProvider);
    }

    /**
     * The provider's current answer for the environment's host; the first call for an environment
     * sets the list up for it.
     */
    public synchronized IPPortNodeInfo selectIPPort(RunEnvType env, EIPType ipType, int apnIndex) {
        if (env != envType) {
            onEnvChanged(env);
        }
        ResolvedIpPort resolvedIpPort = hostPortProvider.getResolvedIpPort(IPListConfig.EnvHelper.getHost(env));
        return resolvedIpPort == null ? null : new ResolvedIPPortNodeInfo(resolvedIpPort);
    }

    public synchronized void onEnvChanged(RunEnvType env) {
        QRomLog.i(TAG, "onEnvChanged: " + envType + " -> " + env);
        envType = env;
        platformService.setEnvType(env);
        hostPortProvider.updateIpList(Collections.singletonList(new IpPortGroup(IPListConfig.EnvHelper.getHost(env),
                IPListConfig.EnvHelper.getPort(env), IPListConfig.EnvHelper.getIpList(env))));
    }

    /**
     * The provider tests the address again and drops it if it stays unreachable.
     */
    public void reportError(IPPortResult result, int errorCode) {
        QRomLog.i(TAG, "reportError: " + result + ", errorCode = " + errorCode);
        if (result.getNodeInfo() instanceof ResolvedIPPortNodeInfo) {
            hostPortProvider.reportInvalid(((ResolvedIPPortNodeInfo) result.getNodeInfo()).getResolvedHostPort());
        }
    }

    public void setPaused(boolean paused) {
        if (paused) {
            hostPortProvider.pause();
        } else {
            hostPortProvider.resume();
        }
    }
}

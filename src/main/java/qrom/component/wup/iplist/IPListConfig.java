/*
 * Maps each run environment to its default host, port, fallback IP list and bit flag, and maps
 * built-in hosts back to environments. A server override from RunEnv, given as "host:port", wins
 * in the host, port, IP-list and flag lookups, so every environment points at that one server
 * while it is set.
 */
package qrom.component.wup.iplist;

import java.util.ArrayList;
import java.util.List;

import com.tencent.tvs.common.iplist.model.IpListEntry;

import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;

public class IPListConfig {
    static final String ipListPrefix = "/wup";
    /**
     * Bit flags that getEnvFlag combines with OR; the values 1, 2, 16 and 256 share no bits.
     */
    static final int idcIp = 1;
    static final int preIp = 2;
    static final int exIp = 16;
    static final int innerDevIp = 256;
    static final String IDC_HOST_IP = "idc.wup.example";
    static final String Pre_HOST_IP = "preview.wup.example";
    static final String EXStr = "exp.wup.example";
    static final String INNERDEV_STR = "test.wup.example";

    public static class EnvHelper {

        public static String getHost(RunEnvType env) {
            String server = RunEnv.getServerOverride();
            if (server != null) {
                return server.split(":")[0];
            }
            String host;
            if (env == RunEnvType.Gamma) {
                host = Pre_HOST_IP;
            } else if (env == RunEnvType.IDC) {
                host = IDC_HOST_IP;
            } else if (env == RunEnvType.EX) {
                host = EXStr;
            } else if (env == RunEnvType.INNERDEV) {
                host = INNERDEV_STR;
            } else {
                throw new IllegalArgumentException("env invalid: " + env);
            }
            return host;
        }

        public static int getPort(RunEnvType env) {
            String server = RunEnv.getServerOverride();
            if (server != null) {
                return Integer.parseInt(server.split(":")[1]);
            }
            int ret = 8080;
            if (env == RunEnvType.Gamma) {
                ret = 80;
            } else if (env == RunEnvType.IDC) {
                ret = 8080;
            } else if (env == RunEnvType.EX) {
                ret = 80;
            } else if (env == RunEnvType.INNERDEV) {
                ret = 80;
            } else {
                throw new IllegalArgumentException("env invalid: " + env);
            }
            return ret;
        }

        /**
         * Inverse of getHost for the four built-in hosts only; an override host or any other host
         * returns null.
         */
        public static RunEnvType getEnvType(String host) {
            if (Pre_HOST_IP.equals(host)) {
                return RunEnvType.Gamma;
            } else if (IDC_HOST_IP.equals(host)) {
                return RunEnvType.IDC;
            } else if (EXStr.equals(host)) {
                return RunEnvType.EX;
            } else if (INNERDEV_STR.equals(host)) {
                return RunEnvType.INNERDEV;
            }
            return null;
        }

        /**
         * Under an override the list holds one entry built from getHost and getPort; otherwise
         * only IDC and Gamma get four fixed entries each, and EX or INNERDEV get an empty list.
         */
        public static List<IpListEntry> getIpList(RunEnvType env) {
            List<IpListEntry> defaultIps = new ArrayList<>();
            if (RunEnv.getServerOverride() != null) {
                defaultIps.add(new IpListEntry(getHost(env), getPort(env), ""));
                return defaultIps;
            }
            if (env == RunEnvType.IDC) {
                defaultIps.add(new IpListEntry("203.0.113.1", 8080, "联通"));
                defaultIps.add(new IpListEntry("203.0.113.2", 8080, "Unknown"));
                defaultIps.add(new IpListEntry("203.0.113.3", 8080, "Unknown"));
                defaultIps.add(new IpListEntry("203.0.113.4", 8080, "Unknown"));
            }
            if (env == RunEnvType.Gamma) {
                defaultIps.add(new IpListEntry("203.0.113.5", 8080, ""));
                defaultIps.add(new IpListEntry("203.0.113.6", 8080, ""));
                defaultIps.add(new IpListEntry("203.0.113.7", 8080, ""));
                defaultIps.add(new IpListEntry("203.0.113.8", 8080, ""));
            }
            return defaultIps;
        }

        public static int getEnvFlag(String host) {
            int envFlag;
            String server = RunEnv.getServerOverride();
            if (server != null && server.split(":")[0].equals(host)) {
                // The set server is the host of every environment.
                envFlag = idcIp | preIp | exIp | innerDevIp;
            } else if (Pre_HOST_IP.equals(host)) {
                envFlag = preIp;
            } else if (IDC_HOST_IP.equals(host)) {
                envFlag = idcIp;
            } else if (EXStr.equals(host)) {
                envFlag = exIp;
            } else if (INNERDEV_STR.equals(host)) {
                envFlag = innerDevIp;
            } else {
                // A host matching no case gets 0, with no environment bit set; the override case
                // above yields 1 | 2 | 16 | 256 = 275.
                envFlag = 0;
            }
            return envFlag;
        }

        public static String getScheme(String industry, String adGroup) {
            return "http://";
        }
    }
}

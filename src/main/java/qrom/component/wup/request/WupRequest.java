/*
 * Bundles a packet to send with its request type, an optional environment and sending options;
 * WupRequestManager reads these to encode, route and hand back the reply.
 */
package qrom.component.wup.request;

import com.qq.jce.wup.UniPacket;

import qrom.component.wup.base.IWorkRunner;
import qrom.component.wup.base.RunEnvType;

/**
 * One packet to send, with where and how.
 */
public class WupRequest {
    public enum RequestType {
        NORMAL_REQUEST
    }

    private final UniPacket packet;
    private final RequestType requestType;
    /**
     * Created with the request and final, so options are changed in place through getOptions.
     */
    private final Options options = new Options();
    /**
     * Null means the global RunEnv environment is used when sending.
     */
    private RunEnvType envType;

    public WupRequest(UniPacket packet, RequestType requestType) {
        this.packet = packet;
        this.requestType = requestType;
    }

    public UniPacket getPacket() {
        return packet;
    }

    public RunEnvType getEnvType() {
        return envType;
    }

    public void setEnvType(RunEnvType envType) {
        this.envType = envType;
    }

    public Options getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "WupRequest[" + packet.getServantName() + "." + packet.getFuncName() + ", " + requestType + ", env=" + envType + "]";
    }

    /**
     * A null work runner hands the reply over on the transport thread; a timeout of 0 or less means
     * the default.
     */
    public static class Options {
        private IWorkRunner workRunner;
        private String ip;
        private int port;
        /**
         * When true, WupRequestManager sends only to the ip and port set by setIpPort and skips
         * the IP list and default address; when false those two values are not read.
         */
        private boolean useFixedAddress;
        /**
         * Kept as a long but cast to int when used as the connection timeout.
         */
        private long timeoutMs;

        public IWorkRunner getWorkRunner() {
            return workRunner;
        }

        public void setWorkRunner(IWorkRunner workRunner) {
            this.workRunner = workRunner;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        public void setIpPort(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public boolean isUseFixedAddress() {
            return useFixedAddress;
        }

        public void setUseFixedAddress(boolean useFixedAddress) {
            this.useFixedAddress = useFixedAddress;
        }

        public long getTimeoutMs() {
            return timeoutMs;
        }

        public void setTimeoutMs(long timeoutMs) {
            this.timeoutMs = timeoutMs;
        }
    }
}

package qrom.component.wup.base;

/**
 * The environment requests go to, IDC until set otherwise.
 */
public class RunEnv {
    private static final RunEnv INSTANCE = new RunEnv();

    private volatile RunEnvType envType = RunEnvType.IDC;

    public static RunEnv get() {
        return INSTANCE;
    }

    public RunEnvType getEnvType() {
        return envType;
    }

    public void setEnvType(RunEnvType envType) {
        this.envType = envType;
    }

    /**
     * The one address setting: the system property "qrom.server" ("host:port") points every server
     * address the code names at that server. Null when unset, and the code's own addresses stand.
     */
    public static String getServerOverride() {
        return System.getProperty("qrom.server");
    }
}

package qrom.component.wup;

/**
 * A component's WUP settings, loaded by name from qrom.component.config.
 */
public abstract class QRomWupBaseConfig {

    /**
     * True to run against the test servers whatever else is set.
     */
    public abstract boolean isRunTestForced();
}

package qrom.component.wup.base;

/**
 * The back-end environments a request can be sent to.
 */
public enum RunEnvType {
    IDC(0), Gamma(1), EX(2), INNERDEV(3);

    private final int value;

    RunEnvType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

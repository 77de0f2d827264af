package qrom.component.wup.apiv2;

/**
 * The caller's hold on a started request.
 */
public class WupHandle {
    private final AsyncWupMethod method;

    public WupHandle(AsyncWupMethod method) {
        this.method = method;
    }

    public long getRequestId() {
        return method.getRequestId();
    }
}

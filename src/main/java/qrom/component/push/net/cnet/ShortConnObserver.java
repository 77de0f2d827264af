/*
 * Base observer whose methods all do nothing, onReceive returning true; subclasses override only
 * the events they handle.
 */
package qrom.component.push.net.cnet;

public class ShortConnObserver {

    public void onClose() {
    }

    public void onResponse(boolean success, byte[] content, int len) {
    }

    public void onTimeout() {
    }

    public void onException(String e) {

    }

    public boolean onReceive(String strJson) {
        return true;
    }
}

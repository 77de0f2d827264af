/*
 * Receives EventArgs deliveries and reports a name that EventObject logs.
 */
package qrom.component.push.base.events;

public interface EventListener {
    public void onNotify(EventArgs eArgs);
    public String getListerName();
}

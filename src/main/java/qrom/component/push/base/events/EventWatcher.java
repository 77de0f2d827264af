/*
 * EventCenter.dispatchEvent calls onNotify; getListerName labels its sync-mode log lines.
 */
package qrom.component.push.base.events;

public interface EventWatcher {
  public void onNotify(EventInfo eventInfo);
  public String getListerName();
}

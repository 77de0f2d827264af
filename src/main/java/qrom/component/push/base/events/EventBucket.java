/*
 * Holds, for one event id, the watchers EventCenter notifies in insertion order, plus a
 * debug-logging flag.
 */
package qrom.component.push.base.events;

import java.util.LinkedList;
import java.util.List;

public class EventBucket {
  
  static final String TAG = "d";

  EventConstans.ID eventId;
  boolean sync;
  List<EventWatcher> watchers;
  

  public EventBucket(EventConstans.ID eventId) {
    sync = false;
    watchers = new LinkedList<EventWatcher>();
    this.eventId = eventId;
  }
}

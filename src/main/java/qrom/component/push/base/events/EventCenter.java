/*
 * Keeps a registry from event id to EventBucket and delivers events to the watchers registered for
 * them. Callers usually share one instance through getInstance, register or unregister a watcher
 * for several ids at once, and call dispatchEvent, which runs each matching watcher's onNotify on
 * the calling thread. A bucket is created on the first registration for an id and dropped when its
 * last watcher is removed.
 */
package qrom.component.push.base.events;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import qrom.component.push.base.utils.LogUtil;

public class EventCenter {

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile EventCenter instance = null;
  /**
   * Insertion-ordered map with one bucket per id; removeWatcher drops a key once its bucket is
   * empty.
   */
  Map<EventConstans.ID, EventBucket> watchers;

  private static final Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {
      private final AtomicInteger counter = new AtomicInteger(1);
      @Override
      public Thread newThread(Runnable r) {
          return new Thread(r, "EventCenter-pool-thread-" + counter.getAndIncrement());
      }
  });

  public EventCenter() {

    watchers = new LinkedHashMap<EventConstans.ID, EventBucket>();
  }

  public static EventCenter getInstance() {
    if (instance == null) {
      synchronized (EventCenter.class) {
        // Second check inside the lock stops two threads that both saw null from each building an
        // instance.
        if (instance == null) {
          instance = new EventCenter();
        }
      }
    }
    return instance;
  }

  private boolean addWatcher(EventConstans.ID eventID, EventWatcher watcher) {

    if (watcher == null)
      return false;

    // Range check uses enum declaration order; EVENT_MIN and EVENT_MAX themselves fall inside the
    // range and are accepted.
    if (eventID.compareTo(EventConstans.ID.EVENT_MIN) < 0
        || eventID.compareTo(EventConstans.ID.EVENT_MAX) > 0)
      return false;

    try {
      EventBucket bucket = watchers.get(eventID);
      if (bucket == null) {
        bucket = new EventBucket(eventID);
        watchers.put(eventID, bucket);
      }

      // A watcher already in the bucket (by equals) is not added again, so it is notified once per
      // dispatch.
      if (watcher != null && !bucket.watchers.contains(watcher))
        bucket.watchers.add(watcher);

    } catch (Throwable e) {
      LogUtil.LogW("EventCenter", e);
    }

    // Returns true even when the try block failed and only logged the exception.
    return true;
  }

  /**
   * Each addWatcher result is ignored, so a rejected id or a null watcher still yields true.
   */
  public final boolean addWatchers(EventConstans.ID[] eventIDs, EventWatcher watcher) {
    for (EventConstans.ID eventID : eventIDs) {
      this.addWatcher(eventID, watcher);
    }

    return true;
  }

  private boolean removeWatcher(EventConstans.ID eventID, EventWatcher watcher) {
    if (watcher == null)
      return false;
    EventBucket bucket = this.watchers.get(eventID);
    if (bucket == null)
      return true;
    if (watcher != null && bucket.watchers.contains(watcher))
      bucket.watchers.remove(watcher);
    // Dropping the empty bucket means a later addWatcher creates a fresh one with sync back to
    // false.
    if (bucket.watchers.size() == 0)
      this.watchers.remove(eventID);
    return true;
  }

  public final boolean removeWatchers(EventConstans.ID[] eventIDs, EventWatcher watcher) {
    for (EventConstans.ID eventID : eventIDs) {
      this.removeWatcher(eventID, watcher);
    }

    return true;
  }

  /**
   * 在没有调用removeWatchers之前，不要在事件回调中添加事件监听，会导致ConcurrentModificationException
   * 
   * @param eventID
   * @param eventInfo
   */
  public final void dispatchEvent(final EventConstans.ID eventID, final EventInfo eventInfo) {
    try {
      // Scans every entry and compares keys with equals; watchers of the matching bucket run in
      // registration order.
      for (Map.Entry<EventConstans.ID, EventBucket> entry : watchers.entrySet()) {
        if (entry != null && entry.getKey() != null && entry.getValue() != null) {
          if (entry.getKey().equals(eventID)) {
            EventBucket bucket = entry.getValue();
            for (final EventWatcher watcher : bucket.watchers) {
              if (watcher != null) {
                // The sync flag only adds a debug line naming the watcher; delivery below is the
                // same either way.
                if (bucket.sync) {
                  try {
                    LogUtil.LogD(EventBucket.TAG, "sync notify eventId :" + bucket.eventId.name()
                        + " Watcher : " + watcher.getListerName());
                  } catch (Exception e) {
                    LogUtil.LogE(EventBucket.TAG, e);
                  }
                }
                // An exception from a watcher is logged, and later watchers for this event are
                // still notified.
                try {
                  watcher.onNotify(eventInfo);
                } catch (Exception e) {
                  LogUtil.LogE(EventBucket.TAG, e);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Catches failures of the iteration itself, such as a ConcurrentModificationException, which
      // ends this dispatch for the remaining watchers.
      LogUtil.LogE(EventBucket.TAG, e);
    }
  }
}

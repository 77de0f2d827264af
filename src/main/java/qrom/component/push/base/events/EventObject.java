/*
 * Keeps, for one event id, an ordered list of listeners and hands an EventArgs to each listener in
 * turn. A listener is added at most once and removed by equality. Both invoke methods call
 * listeners on the caller's thread, in insertion order, and differ only in the label that
 * dumpItemInfo logs.
 */
package qrom.component.push.base.events;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import qrom.component.push.base.utils.LogUtil;

public class EventObject {
	private final static String TAG = EventObject.class.getSimpleName();
	private EventConstans.ID mId = null;
	private List<EventListener> mWatcherList = null;
	private boolean ENABLE_DUMP = false;

	public EventObject(EventConstans.ID id) {
		mWatcherList = new LinkedList<EventListener>();
		mId = id;
	}

	public void addWatcher(EventListener watcher) {
		if (watcher == null)
			return;

		// contains uses equals, so registering the same listener twice still gives one
		// notification per event.
		if (!mWatcherList.contains(watcher)) {
			mWatcherList.add(watcher);
		}
	}

	public void removeWatcher(EventListener watcher) {
		if (watcher == null)
			return;

		if (mWatcherList.contains(watcher)) {
			mWatcherList.remove(watcher);
		}
	}

	public int watcherSize() {
		return mWatcherList.size();
	}

	public void syncInvoke(EventArgs eArgs) {
			// The list is iterated directly, so a listener must not add or remove watchers from
			// inside onNotify, or the iterator fails with ConcurrentModificationException.
			Iterator<EventListener> it = mWatcherList.iterator();

			while (it.hasNext()) {
				EventListener next = (EventListener) it.next();
				if (null != next){
					dumpItemInfo(next, true);
					next.onNotify((EventArgs) eArgs);
				}
			}
	}

	public void aSyncInvoke(EventArgs eArgs){
			Iterator<EventListener> it = mWatcherList.iterator();
			while (it.hasNext()) {
				EventListener next = (EventListener) it.next();
				if(null != next){
					dumpItemInfo(next, false);
					next.onNotify(eArgs);
				}
			}
	}
	
	public void dumpItemInfo(EventListener next, boolean blocked){
		// ENABLE_DUMP is false and has no setter, so nothing is logged unless the code changes. An
		// exception while building the message, such as a null mId, is logged instead of thrown.
		if(ENABLE_DUMP){
			try {
				if(blocked){
					LogUtil.LogD(TAG, "sync notify eventId :"+mId.name()+ " Watcher : " +next.getListerName());
				}else{
					LogUtil.LogD(TAG, "async notify eventId :"+mId.name()+ " Watcher : " +next.getListerName());
				}
			} catch (Exception e) {
				LogUtil.LogE(TAG, e);
			}
		}
	}
}

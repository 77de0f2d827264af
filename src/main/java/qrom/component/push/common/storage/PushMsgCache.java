/*
 * Keeps a persisted list of received push messages so repeats can be recognised, and prunes that
 * list on a schedule driven by heartbeats. isNewMsg scans the inherited items list for a matching
 * app id and message id pair. recordHeartbeat collects call times, and once at least three of them
 * span ten minutes it sorts and trims the items, commits them through the parent list and starts a
 * new heartbeat window. The singleton is backed by pushmsgcache.dat in FileUtil2's base directory.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import qrom.component.push.base.persist.PersistentList;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.FileUtil2;

public class PushMsgCache extends PersistentList {
	public static final String TAG = "c";
	private static volatile PushMsgCache instance = null;

	/**
	 * Millisecond times of recordHeartbeat calls since the last trim, held only in memory and
	 * never persisted.
	 */
	private ArrayList<Long> heartbeatTimes = new ArrayList();

	public int cacheState = 1;
	
	private PushMsgCache(String filePath) {
		super(filePath);
	}
	
	/**
	 * Double-checked locking on the volatile field; returns null, after logging, when no
	 * application context is held or construction throws, and a later call tries again.
	 */
	public static PushMsgCache getInstance() {
		if (instance == null)
			synchronized (PushMsgCache.class) {
				if (instance == null)
					try {
						Context context = ContextHolder2.getInstance().appContext;
						if (context == null)
							throw new IllegalAccessException(
									"context cannt be null");
						String path = FileUtil2.getBaseDir(context).getAbsolutePath()
								+ File.separator + "pushmsgcache.dat";
						instance = new PushMsgCache(path);
					} catch (Exception e) {
						LogUtil.LogE(TAG, e);
					}
			}
		return instance;
	}
	
	/**
	 * Returns false only when a stored item has an equal app id and message id; on any exception,
	 * such as a null stored app id, the message is treated as new.
	 */
	public final boolean isNewMsg(String appId, int msgId) {
		try {
			ArrayList items = this.items;
			PushMsgItem findItem = null;
			for (int i = 0; i < items.size(); i++) {
				PushMsgItem item = (PushMsgItem) items.get(i);
				if (item.mAppId.equals(appId) && item.mMsgId == msgId) {
					findItem = item;
					break;
				}
			}
			return findItem == null;
		} catch (Exception e) {
			LogUtil.LogE(TAG, e);
		}
		return true;
	}

	private void trimCache() {
		ArrayList items = this.items;

		// Sorting oldest first means the removal loop below reaches the stale entries before the
		// recent ones.
		Collections.sort(items, new Comparator() {
			public final int compare(Object o1,
					Object o2) {
				long l = ((PushMsgItem) o1).mTimeStamp
						- ((PushMsgItem) o2).mTimeStamp;
				if (l > 0L)
					return 1;
				if (l < 0L)
					return -1;
				return 0;
			}
		});
		long currentTimeMillis = System.currentTimeMillis();
		Iterator it = items.iterator();
		// Removes entries more than 300000 ms (five minutes) away from now in either direction,
		// but only while more than ten remain: 15 items with the 12 oldest stale leaves the 10
		// newest, and a list of 10 or fewer is left untouched.
		while (it.hasNext()) {
			if ((Math.abs(currentTimeMillis
					- ((PushMsgItem) it.next()).mTimeStamp) > 300000L)
					&& (items.size() > 10))
				it.remove();

		}
		// Writes the pruned list back through the parent's persistence.
		commit();
		LogUtil.LogD(TAG, "PushMsgCache clear cached msg , but remain 10 msg");
	}

	public final void recordHeartbeat() {
		try {
			long currentTimeMillis = System.currentTimeMillis();
			heartbeatTimes.add(Long.valueOf(currentTimeMillis));
			LogUtil.LogD(TAG, "PushMsgCache mHeartBeatRateList.size="
					+ heartbeatTimes.size());
			// Three samples are needed before the span is checked; calls at 0, 300000 and 600000
			// ms give a 600000 ms gap between first and last, which triggers a trim.
			if (heartbeatTimes.size() >= 3) {
				Collections.sort(heartbeatTimes, new Comparator() {
					public final int compare(Object o1,
							Object o2) {
						long l =((Long) o1).longValue()  - ((Long) o2).longValue();
						if (l > 0L)
							return 1;
						if (l < 0L)
							return -1;
						return 0;
					}
				});

				if (Math.abs(((Long) heartbeatTimes.get(0)).longValue()
						- ((Long) heartbeatTimes.get(heartbeatTimes.size() - 1))
								.longValue()) >= 600000L) {
					trimCache();
					// Clearing starts a fresh window, so the next trim again needs three
					// heartbeats spread over ten minutes.
					clearHeartbeats();
				}
			}

		} catch (Exception e) {
			LogUtil.LogE(TAG, e);
			return;
		}
	}

	public final void clearHeartbeats() {
		LogUtil.LogD(TAG, "PushMsgCache mHeartBeatRateList.size=0 clear");
		heartbeatTimes.clear();
	}

}

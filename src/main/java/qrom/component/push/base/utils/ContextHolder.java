/*
 * Lazily creates one shared holder for the application context, the push mode, two tables of
 * callbacks keyed by request id, and a screen status flag. setApplicationContext must run before
 * getQua or anything else that reads the context, because mContext starts null. getTcmMode works
 * out the mode only while it is UnKnown, first through a config class loaded by reflection and
 * otherwise through TCMBroadcastProtocol, and caches the answer. refreshTcmMode clears that cache
 * to force a new lookup. Register and unregister callbacks are stored per request id in
 * Hashtables, and the getMax methods pick the entry with the largest id.
 */
package qrom.component.push.base.utils;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import qrom.component.push.TCMConfigBase;
import qrom.component.push.TCMRegisterCallback;
import qrom.component.push.TCMUnRegisterCallback;
import qrom.component.push.core.TCMBroadcastProtocol;

public class ContextHolder
{
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a reference to a holder whose fields are not yet set.
     */
    private static volatile ContextHolder gInstance;
    private Context mContext;
    private TmsConstant.eTCMMode mMode = TmsConstant.eTCMMode.UnKnown;
    private Map<Integer,TCMRegisterCallback> mTCMRegisterCallbackMap = new Hashtable<Integer, TCMRegisterCallback>();
    private Map<Integer,TCMUnRegisterCallback> mTCMUnRegisterCallbackMap = new Hashtable<Integer, TCMUnRegisterCallback>();

    /**
     * GlobalUtil.isScreenOff falls back to this value when PowerManager cannot be queried. There
     * only 0 means off, so the starting value 1 reads as screen on.
     */
    private int mScreenStatus = 1;

    public static ContextHolder getInstance()
    {
        if (gInstance == null)
        {
            synchronized (ContextHolder.class)
            {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating a holder.
                if (gInstance == null)
                    gInstance = new ContextHolder();
            }
        }
        return  gInstance;
    }

    public void setApplicationContext(Context context)
    {
        if (context == null)
            throw  new RuntimeException("context can not be null");


        // Only the application-wide context is kept, so a short-lived context such as an Activity
        // is not held for the life of this singleton.
        mContext = context.getApplicationContext();
    }

    public Context getApplicationContext()
    {
        return mContext;
    }

    public String getQua()
    {
        return GlobalUtil.getQua(getApplicationContext());
    }

    public void setTcmMode(TmsConstant.eTCMMode mode)
    {
        mMode = mode;
    }

    public TmsConstant.eTCMMode getTcmMode()
    {
        try {
			// Only UnKnown triggers a lookup. Any other mode is returned as cached until
			// setTcmMode or refreshTcmMode changes it.
			switch (mMode) {
			case UnKnown: {
				// The config class is loaded and instantiated by name. If it is absent or cannot
				// be instantiated, the catch blocks below set StandAlone.
				if(((TCMConfigBase)Class.forName("qrom.component.config.QRomPushConfig").newInstance()).isStandAlone()) {
					mMode = TmsConstant.eTCMMode.StandAlone;					
				} else {
					mMode = TCMBroadcastProtocol.resolveTcmMode();
				}
			}
				break;
			default:
				break;
			}
        	
		}
        catch (InstantiationException e)
        {
			// Each of the three reflection failures logs the error and settles on StandAlone, so
			// these errors do not leave the mode UnKnown for the next call.
			LogUtil.LogE("ContextHolder", "getTcmMode exception : " + e.getMessage());
        	mMode = TmsConstant.eTCMMode.StandAlone;
		}
        catch (IllegalAccessException e)
        {
			LogUtil.LogE("ContextHolder", "getTcmMode exception : " + e.getMessage());
        	mMode = TmsConstant.eTCMMode.StandAlone;
		}
        catch (ClassNotFoundException e)
        {
			LogUtil.LogE("ContextHolder", "getTcmMode exception : " + e.getMessage());
        	mMode = TmsConstant.eTCMMode.StandAlone;
		}
        LogUtil.LogI("ContextHolder", "======ContextHolder.refreshTcmMode, after mMode=" + mMode);
        return mMode;

    }

    public TmsConstant.eTCMMode refreshTcmMode()
    {
        LogUtil.LogI("ContextHolder", "======ContextHolder.refreshTcmMode, before mMode=" + mMode);
        // Resetting to UnKnown is what forces the switch in getTcmMode back into the lookup
        // branch.
        mMode = TmsConstant.eTCMMode.UnKnown;
        getTcmMode();
        LogUtil.LogI("ContextHolder", "======ContextHolder.refreshTcmMode, after mMode=" + mMode);
        return mMode;
    }

    public void setTCMRegisterCallback(int reqId, TCMRegisterCallback callback)
    {
        // A null callback is ignored, since a Hashtable cannot store a null value. Reusing a
        // request id replaces the earlier callback.
        if (callback != null)  mTCMRegisterCallbackMap.put(Integer.valueOf(reqId), callback);
    }

    public TCMRegisterCallback getTCMRegisterCallback(int reqId)
    {
        return mTCMRegisterCallbackMap.get(Integer.valueOf(reqId));

    }

    public void removeTCMRegisterCallback(int reqId)
    {
        mTCMRegisterCallbackMap.remove(Integer.valueOf(reqId));
    }

    public TCMRegisterCallback getMaxTCMRegisterCallback()
    {
        // The search starts at 0, so an empty table, or one holding only negative ids, looks up
        // key 0 and returns null unless something was stored under 0. With keys {3, 17, 9}, maxId
        // ends at 17 and that callback is returned.
        int maxId = 0;
        Set<Integer> keySet = mTCMRegisterCallbackMap.keySet();
        if (keySet != null)
        {
            for (Integer key : keySet)
            {
                if (key > maxId) maxId = key;
            }
        }

        // The callback is found but not removed; callers still have to remove it by id.
        return mTCMRegisterCallbackMap.get(maxId);
    }

    public void removeAllTCMRegisterCallback()
    {
        mTCMRegisterCallbackMap.clear();
    }

    public void setTCMUnRegisterCallback(int reqId, TCMUnRegisterCallback callback)
    {
        if (callback != null) mTCMUnRegisterCallbackMap.put(Integer.valueOf(reqId), callback);
    }

    public TCMUnRegisterCallback getTCMUnRegisterCallback(int reqId)
    {
        return mTCMUnRegisterCallbackMap.get(Integer.valueOf(reqId));

    }

    public void removeTCMUnRegisterCallback(int reqId)
    {
        mTCMUnRegisterCallbackMap.remove(Integer.valueOf(reqId));
    }

    public TCMUnRegisterCallback getMaxTCMUnRegisterCallback()
    {
        // Same search as getMaxTCMRegisterCallback, applied to the unregister table.
        int maxId = 0;
        Set<Integer> keySet = mTCMUnRegisterCallbackMap.keySet();
        if (keySet != null)
        {
            for (Integer key : keySet)
            {
                if (key > maxId) maxId = key;
            }
        }

        return mTCMUnRegisterCallbackMap.get(maxId);
    }

    public void removeAllTCMUnRegisterCallback()
    {
        mTCMUnRegisterCallbackMap.clear();
    }

    public int getScreenStatus()
    {
        return mScreenStatus;
    }

    public void setScreenStatus(int status)
    {
        mScreenStatus = status;
    }

}

/*
 * Holds shared push SDK state in one lazily created instance: the application context, the cached
 * TCM mode, a power-check flag, and two maps from sequence numbers to register and unregister
 * callbacks. getMode resolves the mode only while it is UnKnown and then reuses it, while
 * refreshMode resolves it on every call. The latest-callback lookups return the entry with the
 * highest positive key. appContext stays null until initContext is called.
 */
package qrom.component.push.base.utils;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import qrom.component.push.TCMRegisterCallback;
import qrom.component.push.TCMUnRegisterCallback;
import qrom.component.push.base.utils.TmsConstant.eTCMMode;
import qrom.component.push.core.TCMBroadcastProtocol;

public class ContextHolder2
{
    /**
     * volatile so that a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile ContextHolder2 instance=null;
    public  Context  appContext;
	public  eTCMMode mode = eTCMMode.UnKnown;
	/**
	 * QuaUtil.isScreenOff reports the screen as off after a failed power query only when this is
	 * 0, so the default 1 treats such failures as screen on.
	 */
	public  int powerCheckMode = 1;

	/**
	 * Hashtable synchronizes each single get, put and remove.
	 */
	public Map<Integer, TCMRegisterCallback> registerCallbacks = new Hashtable();
	public Map<Integer, TCMUnRegisterCallback> unregisterCallbacks = new Hashtable();
	
	public static ContextHolder2 getInstance()
	{
	    if(instance==null)
	    {
	        synchronized (ContextHolder2.class) 
	        {
	            // Checked again under the lock so two racing threads cannot both create an
	            // instance.
	            if(instance==null)
	            {
	                instance = new ContextHolder2();
	            }
	        }
	    } 
	    return instance;
	}
	
	public final void initContext(Context context) 
	{
	    if(context==null)
	    {
	        throw new  RuntimeException("context can not be null");
	    }
	    // Stores the application context rather than the one passed in, so a short-lived component
	    // such as an Activity is not kept alive.
	    this.appContext = context.getApplicationContext();
	}
	
	public final eTCMMode getMode()
	{
		switch (this.mode)
		{
		case UnKnown:
			// If resolution yields UnKnown again, the next getMode call tries once more.
			this.mode=TCMBroadcastProtocol.resolveTcmMode();
		    break;
		default:
			break;
		}
		return this.mode;
	}
   
	
	public final TmsConstant.eTCMMode refreshMode()
	{
		LogUtil.LogD("ContextHolder", "======ContextHolder.refreshTcmMode, before mMode=" + this.mode);
		this.mode = TCMBroadcastProtocol.resolveTcmMode();
		LogUtil.LogD("ContextHolder", "======ContextHolder.refreshTcmMode, after mMode=" + this.mode);
		return this.mode;
	}
	
	public final TCMRegisterCallback getRegisterCallback(int sequence)
	{
		return (TCMRegisterCallback) this.registerCallbacks.get(Integer.valueOf(sequence));
	}
	
	public final void removeRegisterCallback(int sequence)
	{
		this.registerCallbacks.remove(Integer.valueOf(sequence));
	}
	
	public final TCMRegisterCallback getLatestRegisterCallback()
	{
		// Starting at 0 means keys of 0 or less are never picked. An empty map looks up key 0,
		// which gives null unless something is stored there. For example, keys {3, 7, 5} return
		// the callback under 7.
		int latestSeq = 0;
		Set<Integer> seqSet = this.registerCallbacks.keySet();
		if (seqSet != null)
		{
			for (Integer seq : seqSet)
			{
				if (seq.intValue() > latestSeq)
				{
					latestSeq = seq.intValue();
				}
			}
		}
		return (TCMRegisterCallback) this.registerCallbacks.get(Integer.valueOf(latestSeq));
	}
	
	public final void clearRegisterCallbacks()
	{
		this.registerCallbacks.clear();
	}
	
	public final TCMUnRegisterCallback getUnregisterCallback(int sequence)
	{
		return (TCMUnRegisterCallback) this.unregisterCallbacks.get(Integer.valueOf(sequence));
	}
	
	public final void removeUnregisterCallback(int sequence)
	{
		this.unregisterCallbacks.remove(Integer.valueOf(sequence));
	}
	
	public final TCMUnRegisterCallback getLatestUnregisterCallback()
	{
		// Same selection as getLatestRegisterCallback, applied to the unregister map.
		int latestSeq = 0;
		Set<Integer> seqSet = this.unregisterCallbacks.keySet();
		if (seqSet != null)
		{
			for (Integer seq : seqSet)
			{
				if (seq.intValue() > latestSeq)
				{
					latestSeq = seq.intValue();
				}
			}
		}
		return (TCMUnRegisterCallback) this.unregisterCallbacks.get(Integer.valueOf(latestSeq));
	}
	
	public final void clearUnregisterCallbacks()
	{
		this.unregisterCallbacks.clear();
	}
	
}

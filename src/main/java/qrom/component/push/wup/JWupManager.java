/*
 * Supplies a single shared WUP manager that reacts to two of the base class's callbacks: GUID
 * changes and base-info updates. When the GUID changes, the raw bytes are logged, converted to a
 * string and dispatched through EventCenter as EVENT_UPDATE_GUID. Before base info is used, sQIMEI
 * is filled from the TCM system service when running inside the framework, and otherwise from
 * StatProxy's stat id. The data, error and data-change callbacks are left empty.
 */
package qrom.component.push.wup;

import TRom.RomBaseInfo;

import android.content.Context;
import android.qrom.tcm.QRomTCMService;

import qrom.component.push.base.events.EventCenter;
import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.events.EventInfo;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.stat.StatProxy;
import qrom.component.push.sys.TCMSysSvrMgr;
import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

public class JWupManager extends QRomComponentWupManager{

	/**
	 * The field is volatile so that the double-checked locking in getInstance publishes a fully
	 * constructed instance to every thread, and the lock is taken only while the instance is still
	 * null.
	 */
	private static volatile JWupManager instance = null;

	public static JWupManager getInstance(){
		if(instance == null){
			synchronized (JWupManager.class) {
				if(instance == null){
					instance = new JWupManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onReceiveAllData(int nWupDataTyep, int nSubType, int nErrno,
			QRomWupReqExtraData wupReqExtraData,
			QRomWupRspExtraData wupRspExtraData, String cmd, byte[] data) {
	}

	@Override
	public void onReceiveError(int nWupDataTyep, int nSubType, int nErrno,
			QRomWupReqExtraData wupReqExtraData,
			QRomWupRspExtraData wupRspExtraData, String cmd, int eNetErrorCode,
			String strErrorDesc) {

	}

	@Override
	public void sendWupDataChangeMsg(int type) {

	}

	@Override
	public void onGuidChanged(byte[] guidData) {
	    
	    LogUtil.printHexString("JWupManager onGuidChanged guid=", guidData);
	    
	    String guid = StringUtil2.bytesToString(guidData);
		EventInfo eventInfo = new EventInfo(EventConstans.ID.EVENT_UPDATE_GUID, guid);
		EventCenter.getInstance().dispatchEvent(EventConstans.ID.EVENT_UPDATE_GUID, eventInfo);
	}

	@Override
	public void updataBaseInfo(RomBaseInfo baseInfo) {
	    
	    Context application = ContextHolder2.getInstance().appContext;
	    try {
	        // The source depends on where the code runs: inside the framework the system service
	        // supplies the value, and outside it the statistics library does.
	        if (QRomTCMService.isInFramework()) {
	            baseInfo.sQIMEI = TCMSysSvrMgr.getInstance(application).getQIMEI(application);
	        } else {
	            // StatProxy returns null instead of throwing when the statistics library is absent
	            // or disabled, so this branch can leave sQIMEI null rather than reaching the
	            // fallback below.
	            baseInfo.sQIMEI = StatProxy.getStatId();
	        }
	        
	    } catch(Throwable e) {
	        // A fixed error value is used when either source throws, so sQIMEI is still set, and
	        // the value is logged on the next line.
	        baseInfo.sQIMEI = "-30004";
	        LogUtil.LogE("JWupManager", e);
	    }
	    LogUtil.LogD("JWupManager", "JWupManager updataBaseInfo qimei=" + baseInfo.sQIMEI);
	}

}

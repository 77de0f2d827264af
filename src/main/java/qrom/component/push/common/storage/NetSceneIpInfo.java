/*
 * Keeps, for each combination of network type, apn type and server type, the last ip:port saved
 * for it, and persists that list to netsceneinfo.dat with Java object serialization. The singleton
 * reads the file once in its constructor into infos. saveIpPort first trims old entries, then
 * replaces or adds the current entry, then rewrites the whole file. getIpPort reads only the
 * in-memory list and returns the first entry matching the current network, or null. When the
 * network type is 4, the ssid must also match.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;

public class NetSceneIpInfo {
	/**
	 * 服务器类型 define
	 */
	public enum eNetSceneSvrType{
		WUPPROXY_SC,
		PUSHSOCKET_LC,
		PUSHSOCKET_SC;
	}
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile NetSceneIpInfo instance = null;
	public String filePath = "";
	private Object lock = new Object();
	/**
	 * In-memory copy of the file contents. Entries are matched on netType, apnType, svrType (an
	 * eNetSceneSvrType ordinal) and, for network type 4, ssid.
	 */
	public ArrayList<NetSceneInfo> infos = null;
	/**
	 * Creates the file if it is missing and otherwise deserializes the stored ArrayList. The
	 * unchecked cast fails only when the list is later used, if the file holds another type.
	 */
	private NetSceneIpInfo(String filePath) {
		super();
		this.filePath = filePath;
		try {
			File file = new File(this.filePath);
			
			if(!file.exists()){
				file.createNewFile();//创建文件
				infos = new ArrayList<NetSceneInfo>();
			}else{
				// An empty file has no serialization header, so it is taken as no entries instead
				// of being read.
				if(file.length() == 0){
					infos = new ArrayList<NetSceneInfo>();
				}else{
					FileInputStream fis = new FileInputStream(file);
					try{
					ObjectInputStream oin = new ObjectInputStream(fis);
					infos = (ArrayList<NetSceneInfo>)oin.readObject();
					oin.close();
					}finally{
						fis.close();
					}
				}

			}
			
		} catch (Exception e) {
			// Any failure, such as a corrupt file or a class mismatch, leaves an empty list, so
			// the instance still works and the next save overwrites the file.
			infos = new ArrayList<NetSceneInfo>();
			LogUtil.LogE("NetSceneIpInfo", e);
		}

	}
	/**
	 * Builds the file path from the base directory of the held application context. If that
	 * context is null or construction fails, the exception is rethrown to the caller instead of
	 * returning null.
	 */
	public static NetSceneIpInfo getInstance(){
		if (instance == null) {
			synchronized (NetSceneIpInfo.class) {
				if (instance == null) {
					try {
						Context context = ContextHolder2.getInstance()
								.appContext;
						if (context == null) {
							throw new IllegalAccessException(
							"context cannt be null");
						}
						String filePath = FileUtil2.getBaseDir(context).getAbsolutePath()+File.separator+"netsceneinfo.dat";
						instance = new NetSceneIpInfo(filePath);
					} catch (Exception e) {
						// The result of rethrow is only there so the compiler sees a throw;
						// rethrow itself never returns.
						throw rethrow(e);
					}
				}
			}
		}
		return instance;
	}
	
	/**
	 * Reads the current network type, apn type and ssid, then returns the ipport of the first
	 * matching entry. It returns null when nothing matches.
	 */
	public final String getIpPort(eNetSceneSvrType svrType) {
		int netType = NetworkUtil.getNetType(ContextHolder2.getInstance().appContext);
		String apnType = NetworkUtil.getApnType();
		String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
		// Iterates over a copy so that entries added or removed by saveIpPort do not change the
		// list this loop walks.
		ArrayList<NetSceneInfo> cpList = new ArrayList<NetSceneInfo>(infos);
		for (Iterator<NetSceneInfo> itr = cpList.iterator(); itr.hasNext();) {
			NetSceneInfo sceneInfo = itr.next();
			if(sceneInfo.netType == netType && sceneInfo.apnType.equals(apnType) && sceneInfo.svrType == svrType.ordinal()){
				if(4 == netType){
					// Two ssids differ when exactly one is null, or when both are set and unequal.
					// Two null ssids count as a match.
					if((null != ssid && null == sceneInfo.ssid) ||(null == ssid && null != sceneInfo.ssid)
							||(null != ssid && null != sceneInfo.ssid && !ssid.equals(sceneInfo.ssid))){
						continue;
					}
				}		
				return sceneInfo.ipport;
			}
		}
		return null;
	}
	/**
	 * 保存当前的ip
	 */
	public final void saveIpPort(eNetSceneSvrType svrType,String ipport) {
		// The new entry is stamped with the current time; removeOldest uses that stamp to choose
		// what to evict.
		NetSceneInfo sceneInfo = new NetSceneInfo();
		int netType = NetworkUtil.getNetType(ContextHolder2.getInstance().appContext);
		String apnType = NetworkUtil.getApnType();
		String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
		sceneInfo.timeStamp = System.currentTimeMillis();
		sceneInfo.netType = netType;
		sceneInfo.ssid = ssid;
		sceneInfo.apnType = apnType;
		sceneInfo.svrType = svrType.ordinal();
		sceneInfo.ipport = ipport;
		try {
 
			if(null == this.infos){
				this.infos = new ArrayList<NetSceneInfo>();
			}
			synchronized (lock) {
				// Trimming runs before the add, so the list never exceeds 10: at 9 entries the add
				// makes 10, and at 10 the trim leaves 5 and the add makes 6.
				removeOldest(this.infos);
			}
			addOrReplace(sceneInfo);
	
			try {  
				// The whole list is written out each time, replacing the previous file contents.
				FileOutputStream fos = new FileOutputStream(filePath);
				try{
				ObjectOutputStream oos = new ObjectOutputStream(fos);  
				oos.writeObject(this.infos);  
				oos.close(); 
				fos.flush();
				}finally{
					fos.close();
				}
			} catch (IOException e) {
				LogUtil.LogE("NetSceneIpInfo", e);
			}  
		
		} catch (Exception e) {
			LogUtil.LogW("NetSceneIpInfo", e);
		}

	}
	
	/**
	 * When the list holds 10 or more entries, it is sorted oldest first and the first 5 are
	 * removed. The sort reorders the list in place, which changes which entry getIpPort finds
	 * first.
	 */
	private void removeOldest(ArrayList<NetSceneInfo> infos){
		if(null == infos) return;
		if(infos.size() < 10){
			return;
		}
		Collections.sort(infos, new Comparator() {
			public int compare(Object o1, Object o2) {
				NetSceneInfo info1 = (NetSceneInfo) o1;
				NetSceneInfo info2 = (NetSceneInfo) o2;
				// Maps the long difference to -1, 0 or 1 rather than casting it to int, so large
				// gaps between stamps cannot overflow the sign.
				long ret = info1.timeStamp - info2.timeStamp;
				return ret>0?1:(ret<0?-1:0);
			}
		});
		int count = 0;
		for (Iterator it = infos.iterator(); it.hasNext();) {
			it.next();
			count++;
			it.remove();
			if (count == 5) {
					break;
			}
		}
	}
	
	/**
	 * Removes at most one existing entry with the same netType, apnType, svrType and (for type 4)
	 * ssid, then appends the new one. The newest entry for a scene is always last.
	 */
	private void addOrReplace(NetSceneInfo sceneInfo){
		for (Iterator it = this.infos.iterator(); it.hasNext();) {
			NetSceneInfo oldInfo = (NetSceneInfo) it.next();
			if(oldInfo.netType == sceneInfo.netType && oldInfo.apnType.equals(sceneInfo.apnType) && oldInfo.svrType == sceneInfo.svrType ){
				if(4 == oldInfo.netType){
					if((null != oldInfo.ssid && null == sceneInfo.ssid) || (null == oldInfo.ssid && null != sceneInfo.ssid)
							||(null != oldInfo.ssid && null != sceneInfo.ssid && !oldInfo.ssid.equals(sceneInfo.ssid))){
						continue;
					}
				}			    
				//replace old info
				it.remove();
				break;
			}		
		}
		this.infos.add(sceneInfo);
		
	}

	// 不声明地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site, so a checked exception escapes
		// without being declared.
		throw (T) thrown;
	}
}

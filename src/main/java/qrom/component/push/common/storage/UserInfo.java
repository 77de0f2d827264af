/*
 * Stores the GUID through GuidManager, plus per-network server address data, in userinfo.dat
 * through PersistentMap. Data is stored under int keys, and many keys hold a Map from a string
 * subkey to a list of strings. saveList appends a "000:<millis>" entry to each list it stores.
 * loadList strips that entry unless asked to keep it, and getSavedTime and trimLruMap read it
 * back. getIpList, getSavedTime, saveIp and getIp choose the key from the current network type and
 * apn string. Every file access goes through saveObject or loadObject, which serialize on
 * filePath.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qrom.component.push.base.persist.PersistentMap;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.wup.GuidManager;

/**
 * 
 * GUID、ip列表等数据的保存和读取
 */
public class UserInfo {
	public static final String TAG = "UserInfo";
	public static final byte[] EMPTY_BYTES = new byte[] {};
	public static final String EMPTY_KEY = StringUtil2.bytesToString(EMPTY_BYTES);
	
	/**
	 * 服务器类型 define
	 */
	public enum eSvrType {
		WUPPROXY,
		PUSHSOCKET;
	}

	/**
	 * Volatile for the double-checked locking in getInstance.
	 */
	private static volatile UserInfo instance = null;

	/**
	 * Returns null when the application context is missing or construction throws; the failure is
	 * only logged.
	 */
	public static UserInfo getInstance() {
		if (instance == null) {
			synchronized (UserInfo.class) {
				if (instance == null) {
					try {
						Context context = ContextHolder2.getInstance()
								.appContext;
						if (context == null) {
							throw new IllegalAccessException(
							"context cannt be null");
						}

						String filePath = FileUtil2.getBaseDir(context).getAbsolutePath()+File.separator+"userinfo.dat";
						instance = new UserInfo(filePath);
					} catch (Throwable e) {
						LogUtil.LogW(TAG, e);
					}
				}
			}
		}
		return instance;
	}

	public String filePath = "";

	/**
	 * Guards trimLruMap inside saveList. File reads and writes lock on filePath instead.
	 */
	private Object lock = new Object();

	private UserInfo(String filePath) {
		super();
		this.filePath = filePath;
	}

	private String guid = null;
	
	
	public String extraData = null;
	/**
	 * 保存当前的guid
	 * @param sGUID
	 */
	public final void saveGuid(String sGUID) {
		// Only in the non-native mode is the given GUID pushed into GuidManager. In both modes the
		// cached guid is then re-read from GuidManager, so it may differ from sGUID.
		if (!GuidManager.isUsingNative()) {
			
			GuidManager.getInstance().setGuid(sGUID);
		}
		guid = GuidManager.getInstance().getGuidStr();
		LogUtil.LogD(TAG, "UserInfo configManager2 saveGuidInfo guid="+guid);
	}
	
	/**
	 * 获取GUID
	 * 
	 * @return
	 */
	public final String getGuid() {
		
		// The cache is refreshed from GuidManager on every call, so guid never goes stale.
		guid = GuidManager.getInstance().getGuidStr();
		
		return guid;
	}
	
	
	public static byte[]getConfigData(){
		return GuidManager.getInstance().getGuidBytes();
	}
	
	public boolean enabled = false;
	
	
	/**
	 * 获取当前网络下保存的ip列表
	 * 
	 * @param type
	 * @return ip列表
	 */
	public final ArrayList<String> getIpList(eSvrType type) {

		// For network type 4, lists are keyed by ssid: key 2 for WUPPROXY and key 30 for the other
		// server type. Any other network type picks a fixed key from the apn string. The returned
		// list has its time entries removed and may be null.
		int netType = NetworkUtil.getNetType(ContextHolder2.getInstance().appContext);
		if (4 == netType ) {
			String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
			LogUtil.LogD(TAG, "nettype==ApnHelper.TYPE_WIFI... ssid="+ssid);
			if(type == eSvrType.WUPPROXY){
				return loadList(2, ssid, false);
			}else{
				return loadSsidList(ssid, false);
			}
			
		}		
		// The final else of each chain takes any apn string not named above, so every apn maps to
		// some key.
		String apnType = NetworkUtil.getApnType();
		LogUtil.LogD(TAG, "apntype="+apnType+""+type.ordinal());
		if (type == eSvrType.WUPPROXY) {
			if (apnType.equals("")) {
				return loadDefaultApnList(false);
			} else if (apnType.equals("cmnet")) {
				return loadCmnetList(false);
			} else if (apnType.equals("uniwap")) {
				return loadUniwapList(false);
			} else if (apnType.equals("uninet")) {
				return loadUninetList(false);
			} else if (apnType.equals("ctwap")) {
				return loadCtwapList(false);
			} else if (apnType.equals("ctnet")) {
				return loadCtnetList(false);
			} else if (apnType.equals("")) {
				return loadList13(false);
			} else if (apnType.equals("")) {
				return loadList14(false);
			} else {
				return loadList15(false);
			}
		}else{

			if (apnType.equals("")) {
				return loadList31(false);
			} else if (apnType.equals("cmnet")) {
				return loadList32(false);
			} else if (apnType.equals("uniwap")) {
				return loadList35(false);
			} else if (apnType.equals("uninet")) {
				return loadList36(false);
			} else if (apnType.equals("ctwap")) {
				return loadList39(false);
			} else if (apnType.equals("ctnet")) {
				return loadList40(false);
			} else if (apnType.equals("")) {
				return loadList43(false);
			} else if (apnType.equals("")) {
				return loadList44(false);
			} else {
				return loadList45(false);
			}
		}

	}
	
	/**
	 * 获取当前网络下ip列表的保存时间
	 */
	public final long getSavedTime(eSvrType type) {
		// Selects the list exactly as getIpList does, but keeps the time entries so the saved
		// stamp can be read.
		ArrayList<String> timeList = null;
		int netType = NetworkUtil.getNetType(ContextHolder2.getInstance().appContext);
		if (4 == netType ) {
			String ssid = NetworkUtil.getWifiSsid(ContextHolder2.getInstance().appContext);
			if(type == eSvrType.WUPPROXY){
				timeList = loadList(2, ssid, true);
			}else{
				timeList = loadSsidList(ssid, true);
			}
			
		}		
		else{
			String apnType = NetworkUtil.getApnType();		
			if (type == eSvrType.WUPPROXY) {
				if (apnType.equals("")) {
					timeList = loadDefaultApnList(true);
				} else if (apnType.equals("cmnet")) {
					timeList = loadCmnetList(true);
				} else if (apnType.equals("uniwap")) {
					timeList = loadUniwapList(true);
				} else if (apnType.equals("uninet")) {
					timeList = loadUninetList(true);
				} else if (apnType.equals("ctwap")) {
					timeList = loadCtwapList(true);
				} else if (apnType.equals("ctnet")) {
					timeList = loadCtnetList(true);
				} else if (apnType.equals("")) {
					timeList = loadList13(true);
				} else if (apnType.equals("")) {
					timeList = loadList14(true);
				} else {
					timeList = loadList15(true);
				}
			}else{

				if (apnType.equals("")) {
					timeList = loadList31(true);
				} else if (apnType.equals("cmnet")) {
					timeList = loadList32(true);
				} else if (apnType.equals("uniwap")) {
					timeList = loadList35(true);
				} else if (apnType.equals("uninet")) {
					timeList = loadList36(true);
				} else if (apnType.equals("ctwap")) {
					timeList = loadList39(true);
				} else if (apnType.equals("ctnet")) {
					timeList = loadList40(true);
				} else if (apnType.equals("")) {
					timeList = loadList43(true);
				} else if (apnType.equals("")) {
					timeList = loadList44(true);
				} else {
					timeList = loadList45(true);
				}
			}
		}
		long ret =0;
		if (timeList ==null ||timeList.size()==0) {
			return ret;
		}
		
		for (String value : timeList) {
			if (value==null) {
				continue;
			}
						
			String[] fields = value.split(":");
			if(fields[0].equals("000")){
				ret = Long.valueOf(fields[1]);
			}
		}
		return ret;
	}

	/**
	 * 一条ip列表的保存时间及其key
	 */
	public final class TimeRecord{
		public String timestamp = null;
		public String apnKey = null;
	}
	
	/**
	 * default section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveDefaultApnList(ArrayList<String> sAvailableIP) {
		// Each apn section stores its list under an int key, with that same number as text for the
		// subkey. Such a key's map therefore holds one list, which each save replaces.
		saveList(3, "3", sAvailableIP);
	}

	private ArrayList<String> loadDefaultApnList(boolean shouldKeepTime) {
		return loadList(3, "3", shouldKeepTime);
	}
	
	/*
	 * cmnet section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveCmnetList(ArrayList<String> sAvailableIP) {
		saveList(4, "4", sAvailableIP);
	}

	private ArrayList<String> loadCmnetList(boolean shouldKeepTime) {
		return loadList(4, "4", shouldKeepTime);
	}
	
	/*
	 * uniwap section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveUniwapList(ArrayList<String> sAvailableIP) {
		saveList(7, "7", sAvailableIP);
	}

	private ArrayList<String> loadUniwapList(boolean shouldKeepTime) {
		return loadList(7, "7", shouldKeepTime);
	}

	/*
	 * uninet section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveUninetList(ArrayList<String> sAvailableIP) {
		saveList(8, "8", sAvailableIP);
	}

	private ArrayList<String> loadUninetList(boolean shouldKeepTime) {
		return loadList(8, "8", shouldKeepTime);
	}

	/*
	 * ctwap section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveCtwapList(ArrayList<String> sAvailableIP) {
		saveList(11, "11", sAvailableIP);
	}

	private ArrayList<String> loadCtwapList(boolean shouldKeepTime) {
		return loadList(11, "11", shouldKeepTime);
	}

	/*
	 * ctnet section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveCtnetList(ArrayList<String> sAvailableIP) {
		saveList(12, "12", sAvailableIP);
	}

	private ArrayList<String> loadCtnetList(boolean shouldKeepTime) {
		return loadList(12, "12", shouldKeepTime);
	}

	/*
	 * 13 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList13(ArrayList<String> sAvailableIP) {
		saveList(13, "13", sAvailableIP);
	}

	private ArrayList<String> loadList13(boolean shouldKeepTime) {
		return loadList(13, "13", shouldKeepTime);
	}

	/*
	 * 14 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList14(ArrayList<String> sAvailableIP) {
		saveList(14, "14", sAvailableIP);
	}

	private ArrayList<String> loadList14(boolean shouldKeepTime) {
		return loadList(14, "14", shouldKeepTime);
	}

	/*
	 * 15 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList15(ArrayList<String> sAvailableIP) {
		saveList(15, "15", sAvailableIP);
	}

	private ArrayList<String> loadList15(boolean shouldKeepTime) {
		return loadList(15, "15", shouldKeepTime);
	}

	/*
	 * ssid section
	 */
	/**
	 * 按ssid保存ip列表
	 * 
	 * @param ssid
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveSsidList(String ssid,ArrayList<String> sAvailableIP) {
		// Unlike the apn sections, key 30 keeps one list per ssid in the same map, and trimLruMap
		// bounds how many are kept.
		saveList(30, ssid, sAvailableIP);
	}
	
	private ArrayList<String> loadSsidList(String ssid ,boolean shouldKeepTime) {
		return loadList(30, ssid, shouldKeepTime);
	}
	/*
	 * 31 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList31(ArrayList<String> sAvailableIP) {
		saveList(31, "31", sAvailableIP);
	}

	private ArrayList<String> loadList31(boolean shouldKeepTime) {
		return loadList(31, "31", shouldKeepTime);
	}

	/*
	 * 32 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList32(ArrayList<String> sAvailableIP) {
		saveList(32, "32", sAvailableIP);
	}

	private ArrayList<String> loadList32(boolean shouldKeepTime) {
		return loadList(32, "32", shouldKeepTime);
	}

	/*
	 * 35 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList35(ArrayList<String> sAvailableIP) {
		saveList(35, "35", sAvailableIP);
	}

	private ArrayList<String> loadList35(boolean shouldKeepTime) {
		return loadList(35, "35", shouldKeepTime);
	}

	/*
	 * 36 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList36(ArrayList<String> sAvailableIP) {
		saveList(36, "36", sAvailableIP);
	}

	private ArrayList<String> loadList36(boolean shouldKeepTime) {
		return loadList(36, "36", shouldKeepTime);
	}

	/*
	 * 39 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList39(ArrayList<String> sAvailableIP) {
		saveList(39, "39", sAvailableIP);
	}

	private ArrayList<String> loadList39(boolean shouldKeepTime) {
		return loadList(39, "39", shouldKeepTime);
	}

	/*
	 * 40 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList40(ArrayList<String> sAvailableIP) {
		saveList(40, "40", sAvailableIP);
	}

	private ArrayList<String> loadList40(boolean shouldKeepTime) {
		return loadList(40, "40", shouldKeepTime);
	}

	/*
	 * 43 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList43(ArrayList<String> sAvailableIP) {
		saveList(43, "43", sAvailableIP);
	}

	private ArrayList<String> loadList43(boolean shouldKeepTime) {
		return loadList(43, "43", shouldKeepTime);
	}

	/*
	 * 44 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList44(ArrayList<String> sAvailableIP) {
		saveList(44, "44", sAvailableIP);
	}

	private ArrayList<String> loadList44(boolean shouldKeepTime) {
		return loadList(44, "44", shouldKeepTime);
	}

	/*
	 * 45 section
	 */
	
	/**
	 * 保存ip列表
	 * 
	 * @param sAvailableIP
	 *            ip列表
	 */
	public final void saveList45(ArrayList<String> sAvailableIP) {
		saveList(45, "45", sAvailableIP);
	}

	private ArrayList<String> loadList45(boolean shouldKeepTime) {
		return loadList(45, "45", shouldKeepTime);
	}
	
	
	/**
	 * 按当前apn保存ip
	 * @param svrType
	 * @param ipPort
	 */
	public final void saveIp(eSvrType svrType,String ipPort) {
		// Writes a single string under keys 140 to 148 for WUPPROXY, or 150 to 158 otherwise,
		// chosen from the apn string only. Network type is not consulted here.
		String apnType = NetworkUtil.getApnType();
		if (svrType == eSvrType.WUPPROXY) {
			if (apnType.equals("")) {
 
				saveObject(140, ipPort); // default
 
			} else if (apnType.equals("cmnet")) {
  
				saveObject(141, ipPort); // cmnet
			} else if (apnType.equals("uniwap")) {
 
				saveObject(142, ipPort); // uniwap
 
			} else if (apnType.equals("uninet")) {
 
				saveObject(143, ipPort); // uninet
 
			} else if (apnType.equals("ctwap")) {
 
				saveObject(144, ipPort); // ctwap
 
			} else if (apnType.equals("ctnet")) {
 
				saveObject(145, ipPort); // ctnet
 
			} else if (apnType.equals("")) {
 
				saveObject(146, ipPort); // 13
 
			} else if (apnType.equals("")) {
 
				saveObject(147, ipPort); // 14
 
			} else {
 
				saveObject(148, ipPort); // 15
	 
			}
		} else {

			if (apnType.equals("")) {
 
				saveObject(150, ipPort); // default
 
			} else if (apnType.equals("cmnet")) {
 
				saveObject(151, ipPort); // cmnet
 
			} else if (apnType.equals("uniwap")) {
 
				saveObject(152, ipPort); // uniwap
 
			} else if (apnType.equals("uninet")) {
 
				saveObject(153, ipPort); // uninet
 
			} else if (apnType.equals("ctwap")) {
				   
				saveObject(154, ipPort); // ctwap
	 
			} else if (apnType.equals("ctnet")) {
	 
				saveObject(155, ipPort); // ctnet
	 
			} else if (apnType.equals("")) {
			   
				saveObject(156, ipPort); // 13
		 
			} else if (apnType.equals("")) {
		 
				saveObject(157, ipPort); // 14
		 
			} else {
		 
				saveObject(158, ipPort); // 15	 
			}
		}
	}
	
	
	/**
	 * 获取当前apn下保存的ip
	 * @param svrType
	 * @return
	 */
	public final String getIp(eSvrType svrType) {
		// Reads back the key that saveIp would use for the current apn. It returns null when
		// nothing is stored or the stored value is not a String.
		String apnType = NetworkUtil.getApnType();
		if (svrType == eSvrType.WUPPROXY) {
			if (apnType.equals("")) {
 
				return getStringValue(140); // default
 
			} else if (apnType.equals("cmnet")) {
 
				return getStringValue(141); // cmnet
 
			} else if (apnType.equals("uniwap")) {
 
				return getStringValue(142); // uniwap
 
			} else if (apnType.equals("uninet")) {
 
				return getStringValue(143); // uninet
 
			} else if (apnType.equals("ctwap")) {
 
				return getStringValue(144); // ctwap
 
			} else if (apnType.equals("ctnet")) {
 
				return getStringValue(145); // ctnet
 
			} else if (apnType.equals("")) {
 
				return getStringValue(146); // 13
 
			} else if (apnType.equals("")) {
 
				return getStringValue(147); // 14
 
			} else {
 
				return getStringValue(148); // 15
			}
		} else {
			if (apnType.equals("")) {
 
				return getStringValue(150); // default
 
			} else if (apnType.equals("cmnet")) {
 
				return getStringValue(151); // cmnet
	 
			} else if (apnType.equals("uniwap")) {
	 
				return getStringValue(152); // uniwap
	 
			} else if (apnType.equals("uninet")) {
 
				return getStringValue(153); // uninet
 
			} else if (apnType.equals("ctwap")) {
 
				return getStringValue(154); // ctwap
	 
			} else if (apnType.equals("ctnet")) {
	 
				return getStringValue(155); // ctnet
	 
			} else if (apnType.equals("")) {
	 
				return getStringValue(156); // 13
	 
			} else if (apnType.equals("")) {
	 
				return getStringValue(157); // 14
	 
			} else {
		 
				return getStringValue(158); // 15
	 
			}
		}
	}
	
	private String getStringValue(int key) {
		Object ojb = loadObject(key);
		if(null != ojb && ojb instanceof String){
			return (String)ojb;
		}
		return null;
	}
	

	public  final void saveFlag(boolean isRunning){
		// Stored as a Boolean under key 60.
		saveObject(60, Boolean.valueOf(isRunning));
	}
	
	/*
	 * key为30或2时，条目达到6个则删除保存时间最早的两个
	 */
	private void trimLruMap(int key,Map<String, ArrayList<String>> values ){
		// Only the ssid-keyed maps (keys 2 and 30) are bounded. Other keys hold a single subkey
		// and are never trimmed.
		if(key == 30 || key == 2){
			if(values!=null)
			LogUtil.LogD(TAG, "checkLruSSID info.size="+values.size()+"\n");
			//check size 
			if(values == null || values.size() < 6){
				return;
			} 
			
			
			List<TimeRecord> allTimeList = new LinkedList<TimeRecord>();
			for (Map.Entry<String, ArrayList<String>> entry : values.entrySet()) {
				
				// Subkeys that are empty or have no list are skipped. A list without a "000" entry
				// is never a candidate for removal.
				if(entry == null || StringUtil2.isEmpty(entry.getKey()) || entry.getValue() == null){
					continue;
				}
				
				for (String value : entry.getValue()) {
					String[] fields = value.split(":");
					if(fields[0].equals("000")){
						TimeRecord tr = new TimeRecord();
						tr.timestamp = fields[1];
						tr.apnKey = entry.getKey();
						allTimeList.add(tr);
						LogUtil.LogD(TAG, "before : allTimeList t=" + tr.timestamp + ""+ tr.apnKey+"\n");
						break;
					}
				}
			}
			
			// Counted on stamped subkeys only, so a map with 6 subkeys of which one lacks a stamp
			// is left alone.
			if(allTimeList.size() <  6){
				return;
			}
			
			Collections.sort(allTimeList, new Comparator() {
				public int compare(Object o1, Object o2) {
					TimeRecord info1 = (TimeRecord) o1;
					TimeRecord info2 = (TimeRecord) o2;
					long ret = Long.valueOf(info1.timestamp) - Long.valueOf(info2.timestamp);			
					return ret>0?1:(ret<0?-1:0);
				}
			});		
			int count = 0;
			
			// Removes the two subkeys with the earliest stamps. For example, stamps 1 to 6 lose 1
			// and 2, leaving 4, and saveList's put then makes 5. Trimming runs before the put, so
			// the list being saved is never the one dropped.
			for (Iterator<TimeRecord> it = allTimeList.iterator(); it.hasNext();) {
				TimeRecord fang =  it.next();
				LogUtil.LogD(TAG, "remove : allTimeList t=" + fang.timestamp + ""+ fang.apnKey+"\n");
				count ++;
				values.remove(fang.apnKey);
				if (count == 2) {
					break;
				}
				LogUtil.LogD(TAG, "allTimeList ok");
			}		
			
			 
			 			
		}
	}
	
	/**
	 * Drops every entry whose text before the first ':' is "000", whatever its position in the
	 * list.
	 */
	private static void removeTimeEntries(ArrayList<String> list) {
		for (Iterator<String> it = list.iterator(); it.hasNext();) {
			if (it.next().split(":")[0].equals("000")) {
				it.remove();
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public final void saveList(int key, String ssid,ArrayList<String> al) {
		// The stamp is appended to the caller's own list, so the list passed in is changed. A
		// non-null list always has at least one element afterwards, so only a null list leaves
		// through the size check.
		String saveTime = "000:"+String.valueOf(System.currentTimeMillis());
		if (al != null) {
			al.add(saveTime);
		}
		try {
			Map<String, ArrayList<String>> values = (Map<String, ArrayList<String>>) loadObject(key);
			if (al == null || al.size() == 0) {
				return;
			}
			if (values == null) {
				values = new HashMap<String, ArrayList<String>>();
			}
			
			
			synchronized (lock)
			{
				trimLruMap(key,values);
			}
					
			
			// Replaces any earlier list for this subkey, then writes the whole map back under the
			// key.
			values.put(ssid, al);
			saveObject(key,values);
		} catch (Exception e) {
			LogUtil.LogE(TAG, e);
		}
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> loadList(int key, String ssid,boolean shouldKeepTime) {
		try {
			Map<String, ArrayList<String>> values = (Map<String, ArrayList<String>>)loadObject(key);
			ArrayList<String> ret = null;
			if (values != null) {
				ArrayList<String> list = values.get(ssid);
				if (list == null || list.size() ==0) {
					return ret;
					
				}

				ArrayList<String> ret_list = new ArrayList<String>();
				
				// The copy lets removeTimeEntries strip stamps without touching the list held in
				// the loaded map.
				ret_list.addAll(list);

				
				// check should keep time
				if(!shouldKeepTime) {
					removeTimeEntries(ret_list);
				}
				ret = ret_list;			
			}
			 
			return ret;
		} catch (Exception e) {
			LogUtil.LogE(TAG, e);
		}
		return null;
	}
	
	
	public final void saveMobileHbInterval(int interval) {
		String apntype = NetworkUtil.getApnType();			
		// Intervals are not saved when the apn string is "Wlan".
		if("Wlan".equals(apntype)){
			return;
		}		
		LogUtil.LogD(TAG, "saveCurMobileNetHbInterval apntype="+apntype+" interval"+interval);
		String saveTime = "000:"+String.valueOf(System.currentTimeMillis());
		try {
			Map<String, ArrayList<String>> values = (Map<String, ArrayList<String>>)loadObject(130);
 
			if (values == null) {
				values = new HashMap<String, ArrayList<String>>();
			}
			ArrayList<String> list = values.get(apntype);
			if (list == null) {
				list = new ArrayList<String>();
			}
			// Each apn keeps exactly two entries under key 130: the stamp first, then the
			// interval.
			list.clear();
			list.add(saveTime);
			list.add(String.valueOf(interval));
			values.put(apntype, list);
			saveObject(130,values);
		} catch (Throwable e) {
  
		}
	}

	public final int getMobileHbInterval() {
		String apntype = NetworkUtil.getApnType();	
		return getHbIntervalFor(apntype);
	}
	
	/**
	 * Returns the first entry that is not a stamp, parsed as an int; for example, ["000:5", "270"]
	 * gives 270. Any failure, including a non-numeric entry, yields 0.
	 */
	private int getHbIntervalFor(String apntype)
	{
		try {
			Map<String, ArrayList<String>> values = (Map<String, ArrayList<String>>)loadObject(130);
			if (values != null) {
				ArrayList<String> list = values.get(apntype);
				if (list == null  || list.size() ==0)  {
					return 0;
				}
				for (String value : list) {
					String[] fields = value.split(":");
					if(fields[0].equals("000")){
						continue;
					}else{
						return Integer.valueOf(value) ;
					}
				}
			}
		} catch (Throwable e) {  
		}
		return 0;
	}
	/**
	 * Returns the save stamp of the interval for the given apn string, or 0 when none is stored or
	 * reading fails.
	 */
	public final long getTimeFor(String apntype)
	{
		try {
			Map<String, ArrayList<String>> values = (Map<String, ArrayList<String>>)loadObject(130);
			if (values != null) {
				ArrayList<String> list = values.get(apntype);
				if (list == null  || list.size() ==0) {
					return 0;
				}
				for (String value : list) {
					String[] fields = value.split(":");
					if(fields[0].equals("000")){
						return Long.valueOf(fields[1]);
					}
				}
			}
		} catch (Throwable e) {  
		}
		return 0;
	}
	/**
	 * Each call opens a new PersistentMap on the file. Locking on filePath serializes every load
	 * and save made through this instance.
	 */
	public final void saveObject(int key, Object obj) {
		
		synchronized (filePath)
		{
			try {
				PersistentMap p = new PersistentMap(filePath);
				p.put(key, obj);			
			} catch (Exception e) {
				LogUtil.LogW(TAG, e);
			}
		}
		
	}

	/**
	 * 读取失败时返回null
	 * @param key
	 * @return
	 */
	public final Object loadObject(int key) {
		// Uses the same filePath monitor as saveObject. A load that overlaps a save by another
		// thread waits for it.
		synchronized (filePath)
		{
			try {
				PersistentMap p = new PersistentMap(filePath);
				return p.get(key);
			} catch (Exception e) {
				LogUtil.LogW(TAG, e);
			}
			return null;
		}
		
	}
}

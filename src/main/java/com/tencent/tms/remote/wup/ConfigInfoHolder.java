/*
 * Persists per-type lists of push proxy address strings to the config file returned by
 * QubeFileUtil and reads them back. save writes a version record followed by a map record. load
 * walks the file record by record, dispatching on each leading int tag, and replaces
 * mPushSocketProxys with what it reads. Callers change the in-memory map through
 * refreshPushSocketListByType and must call save for the change to reach disk. load and save are
 * synchronized on this instance.
 */
package com.tencent.tms.remote.wup;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.tms.qube.utils.QubeFileUtil;
import com.tencent.tms.remote.utils.FileUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConfigInfoHolder {

	private final String TAG = "ConfigInfoHolder";
	
	/**
	 * Record tags, written as the leading int of each top-level record and, for 0x15, before each
	 * list inside the map record; the reader relies on the same values.
	 */
	private final int TYPE_CONFIG_VER = 1;
	private final int TYPE_CONFIG_PUSH_PROXY = 0x02;
	private final int TYPE_CONFIG_PUSH_PROXY_LISTITEM = 0x15;

	private final String CUR_VERSION = "ver1";
	/**
	 * Set from the version record by load; save always writes CUR_VERSION, not this field.
	 */
	private String mCurVer;
	
	/**
	 * Maps a socket type key to its list of address strings; a key can hold null when the stored
	 * list tag did not match on load.
	 */
	private SparseArray<List<String>> mPushSocketProxys = new SparseArray<List<String>>();		// PUSH长链接
	
	/**
	 * 加载配置文件.
	 * @param context
	 */
	public synchronized void load(Context context) 
	{
		// A missing file leaves the current map untouched, so the first run starts with an empty
		// map.
		File file = getCurConfiFile(context);
		if ( file == null || !file.exists() ) {
			return;
		}
		
		DataInputStream dis = null;
		try {
			dis = new DataInputStream( FileUtil.openInputStream(file) );
			// Reading stops when no bytes remain; a read error is caught below, keeping whatever
			// was parsed before it.
			while (dis.available() > 0) {
				switch (dis.readInt()) {
				case TYPE_CONFIG_VER:
					mCurVer = readStrInfo(dis);
					break;
				case TYPE_CONFIG_PUSH_PROXY:
					mPushSocketProxys = readMapInfo(dis, mPushSocketProxys, TYPE_CONFIG_PUSH_PROXY_LISTITEM);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存配置
	 * @param context
	 * @return
	 */
	public synchronized boolean save(Context context) 
	{
		// Returns false on any Throwable while writing and true otherwise; a failure while closing
		// is only printed and still yields true.
		File file = getCurConfiFile(context);
		
		DataOutputStream dos = null ;
        try {
            if ( !file.exists() ) {
                file.createNewFile();
            }
            
            dos = new DataOutputStream( FileUtil.openOutputStream(file) );
                        
            // Layout: int 1 and UTF "ver1", then int 2, the entry count, and for each entry the
            // key, int 0x15, the list size and each string as UTF.
            writeStringInfo(dos, TYPE_CONFIG_VER, CUR_VERSION);
            
            writeMapStringListOfType(dos, TYPE_CONFIG_PUSH_PROXY, mPushSocketProxys, TYPE_CONFIG_PUSH_PROXY_LISTITEM);
            
        } catch (Throwable t) {
        	return false;
        } finally {
            try {
	            if (dos != null) {
	            	dos.close();	
	            }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return true;
	}

	/**
	 * 配置文件路径
	 * @param context
	 * @return
	 */
	private File getCurConfiFile(Context context) 
	{
		return QubeFileUtil.getQubeConfigFile(context);
	}
	
	/** 写入列表 **/ 
	private void writeListInfoOfType(DataOutputStream dos, int type, List<String> list) throws Exception 
	{
		// Null entries are written as empty strings, which readListInfo later drops, so a list
		// ["a", null] comes back as ["a"].
		if (dos == null) {
			return;
		}
		dos.writeInt(type);
		if (list == null) {
			dos.writeInt(0);
		} else {
			dos.writeInt(list.size());
			for (String strValue : list) {
				if (strValue == null) {
					strValue = "";
				}
				dos.writeUTF(strValue);
			}
		}
	}
	
	/** 写入 String **/
	private void writeStringInfo(DataOutputStream dos, int type, String info) throws Exception 
	{
		if (dos == null) {
			return;
		}
		dos.writeInt(type);
		dos.writeUTF(info);
	}
	
	/** 写入 列表 的列表 **/
	private void writeMapStringListOfType(DataOutputStream dos, int type, SparseArray<List<String>> map, int eachListType) throws Exception 
	{
		// A null map is written as a count of zero, which readMapInfo reads back as an empty map.
		if (dos == null) {
			return;
		}
		dos.writeInt(type);
		if (map == null) {
			dos.writeInt(0);
		} else {
			int len = map.size();
			int key = 0;
			dos.writeInt(len);
			for (int i = 0; i < len; i++) {
				// Entries go out in SparseArray index order, which is ascending key order.
				key = map.keyAt(i);
				dos.writeInt(key);
				List<String> list = map.get(key);
				writeListInfoOfType(dos, eachListType, list);
			}
		}
	}
	
	/******* 以下为读取 **********/
	
	private String readStrInfo(DataInputStream dis) throws Exception 
	{
		if (dis == null) {
			return null;
		}
		return dis.readUTF();
	}
	
	private List<String> readListInfo(DataInputStream dis, List<String> list) throws Exception 
	{
		if (dis == null) {
			return null;
		}
		if (list == null) {
			list = new ArrayList<String>(3);
		}
		// The count is the size written by writeListInfoOfType; empty strings are skipped, so the
		// returned list can be shorter than len.
		int len = dis.readInt();
		list.clear();
		String tempInfo = null;
		for (int i = 0; i < len; i++) {
			tempInfo = dis.readUTF();
			if (tempInfo != null && tempInfo.length() > 0) {
				list.add(tempInfo);
			}
		}
		return list;
	}
	
	/** 读入 列表 的列表 **/
	private SparseArray<List<String>> readMapInfo(DataInputStream dis, SparseArray<List<String>> map, int aimListType) throws Exception 
	{
		if (dis == null) {
			return null;
		}
		if (map == null) {
			map = new SparseArray<List<String>>();
		}
		// Clearing first drops keys that are not in the file. map.get(key) below only finds a list
		// for a key already read earlier in this pass, and that list is cleared and refilled
		// rather than newly allocated.
		map.clear();
		
		int len = dis.readInt();
		int key = 0;
		for (int i=0; i<len; i++) {
			key = dis.readInt();
			int listType = dis.readInt(); 						// 此列表的类型
			List<String> list = readListInfo(dis, map.get(key));
			// A list with a different tag is still consumed from the stream so the next entry
			// stays aligned, but its key maps to null.
			if (listType == aimListType) {
				map.put(key, list);
			} else {
				map.put(key, null);
			}
		}
		return map;
	}

	
	
	/** for PushProxy **/
	
	public List<String> getPushSocketItemInfo(int socketType) {
		// Returns the stored list itself, or null for an unknown type, so later changes made
		// through refreshPushSocketListByType show up in it.
		return mPushSocketProxys.get(socketType);
	}
	
	/** 按类型刷新PUSH代理列表 **/
	public void refreshPushSocketListByType(int socketType, List<String> ipProtList) {
		// Refills the existing list in place instead of replacing it; a null argument leaves the
		// type mapped to an empty list.
		List<String> ipProt = mPushSocketProxys.get(socketType);
		if (ipProt == null) {
			ipProt = new ArrayList<String>(3);
			mPushSocketProxys.put(socketType, ipProt);
		}
		ipProt.clear();
		if (ipProtList != null) {
			ipProt.addAll(ipProtList);
		}
	}
}

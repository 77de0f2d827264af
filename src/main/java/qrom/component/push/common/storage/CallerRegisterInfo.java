/*
 * Lazily creates one shared instance whose storage is registerinfo.dat in the base directory that
 * FileUtil2 returns. Four public save/get pairs pass typed string values through the private set
 * and the public get. Each getter returns null when the value is missing or is not a String.
 * Storage errors in set and get are logged and dropped, so callers get null instead of an
 * exception. reset deletes the file, which clears all four values together because they share it.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;

import qrom.component.push.base.persist.PersistentMap;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;

/**
 * Keeps the caller's register values in one file, each stored under its own type key. Every read
 * and write opens a fresh PersistentMap on that path.
 */
public class CallerRegisterInfo {

	/**
	 * These ints are the keys inside the file, so changing one makes values already saved under
	 * the old number unreadable by the getters.
	 */
	private static final int TYPE_REGISTER_QUA = 1;
	private static final int TYPE_REGISTER_GUID = 2;
	private static final int TYPE_REGISTER_TOKEN = 3;
	private static final int TYPE_REGISTER_PROXY_APK = 4;

	private String mFilePath = "";

	private static final String TAG = "RegisterInfo";
	private static volatile CallerRegisterInfo gInstance;

	/**
	 * Double-checked locking on the volatile field builds the instance once. If the context is
	 * null or building the path throws, the Throwable is logged and null is returned. gInstance
	 * then stays null, so the next call tries again.
	 */
	public static CallerRegisterInfo getInstance() {
		if (gInstance == null) {
			synchronized (CallerRegisterInfo.class) {
				if (gInstance == null) {
					try {
						Context context = ContextHolder.getInstance().getApplicationContext();
						if (context == null) {
							throw new IllegalAccessException("context cannt be null");
						} else {
							// This local variable shadows the field of the same name; the
							// constructor is what stores the path on the instance.
							String mFilePath = FileUtil2.getBaseDir(context).getAbsolutePath() + File.separator + "registerinfo.dat";
							gInstance = new CallerRegisterInfo(mFilePath);
						}
					} catch (Throwable t) {
						LogUtil.LogW(TAG, t);
					}
				}
			}
		}
		return gInstance;
	}

	public CallerRegisterInfo(String filePath) {
		this.mFilePath = filePath;
	}

	public void saveRegisterQua(String value) {
		this.set(TYPE_REGISTER_QUA, value);
	}

	/**
	 * A stored value of another type is treated like a missing one and gives null, not a
	 * ClassCastException.
	 */
	public String getRegisterQua() {
		Object obj = this.get(TYPE_REGISTER_QUA);
		if (obj == null || !(obj instanceof String)) {
			return null;
		}
		return (String) obj;
	}

	public void saveRegisterGuid(String value) {
		this.set(TYPE_REGISTER_GUID, value);
	}

	public String getRegisterGuid() {
		Object obj = this.get(TYPE_REGISTER_GUID);
		if (obj == null || !(obj instanceof String)) {
			return null;
		}
		return (String) obj;
	}

	public void saveRegisterToken(String value) {
		this.set(TYPE_REGISTER_TOKEN, value);
	}

	public String getRegisterToken() {
		Object obj = this.get(TYPE_REGISTER_TOKEN);
		if (obj == null || !(obj instanceof String)) {
			return null;
		}
		return (String) obj;
	}
	
	public void saveRegisterProxyApk(String value) {
		this.set(TYPE_REGISTER_PROXY_APK, value);
	}

	public String getRegisterProxyApk() {
		Object obj = this.get(TYPE_REGISTER_PROXY_APK);
		if (obj == null || !(obj instanceof String)) {
			return null;
		}
		return (String) obj;
	}

	/**
	 * This removes the shared file, so the QUA, GUID, token and proxy APK values are all cleared
	 * at once, not just one of them.
	 */
	public void reset() {
		File file = new File(mFilePath);
		if (file.exists()) {
			file.delete();
		}
	}

	private void set(int type, Object obj) {
		try {
			PersistentMap fileStorage = new PersistentMap(mFilePath);
			fileStorage.put(type, obj);
		} catch (Exception e) {
			LogUtil.LogW(TAG, e);
		}
	}

	/**
	 * Any int key is accepted, including ones no typed getter uses. An exception from
	 * PersistentMap is logged and turned into null.
	 */
	public Object get(int type) {
		try {
			PersistentMap fileStorage = new PersistentMap(mFilePath);
			Object ret = fileStorage.get(type);
			return ret;
		} catch (Exception e) {
			LogUtil.LogW(TAG, e);
			return null;
		}
	}
}

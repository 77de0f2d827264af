/*
 * Keeps the device's own push GUID in pushguidinfo.dat under the same base directory, using the
 * same lazy shared instance and one PersistentMap per call. Unlike CallerRegisterInfo, the getter
 * falls back to UserInfo.EMPTY_KEY instead of null. Its log TAG matches CallerRegisterInfo's, so
 * warnings from both classes appear under one tag.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;

import qrom.component.push.base.persist.PersistentMap;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil2;

public class PushGuidInfo {
	/**
	 * Key 1 is also CallerRegisterInfo's QUA key, but the two classes use separate files, so the
	 * keys never meet.
	 */
	private static final int TYPE_PUSH_GUID = 1;
	private String mFilePath = "";
	private static volatile PushGuidInfo gInstance;
	private static final String TAG = "RegisterInfo";

	/**
	 * As in CallerRegisterInfo, a null context or a path error is logged and null is returned. The
	 * next call retries because gInstance is still unset.
	 */
	public static PushGuidInfo getInstance() {
		if (gInstance == null) {
			synchronized (PushGuidInfo.class) {
				if (gInstance == null) {
					try {
						Context context = ContextHolder.getInstance().getApplicationContext();
						if (context == null) {
							throw new IllegalAccessException("context cannt be null");
						} else {
							String filePath = FileUtil2.getBaseDir(context).getAbsolutePath() + File.separator + "pushguidinfo.dat";
							gInstance = new PushGuidInfo(filePath);
						}
					} catch (Throwable t) {
						LogUtil.LogW(TAG, t);
					}
				}
			}
		}
		return gInstance;
	}

	public PushGuidInfo(String filePath) {
		this.mFilePath = filePath;
	}

	/**
	 * An empty GUID is stored as UserInfo.EMPTY_KEY, so the getter yields the default rather
	 * than an empty value.
	 */
	public void savePushSelfGuid(String guid) {
		if (StringUtil2.isEmpty(guid)) {
			set(TYPE_PUSH_GUID, UserInfo.EMPTY_KEY);
		} else {
			set(TYPE_PUSH_GUID, guid);
		}
	}

	public String getPushSelfGuid() {
		Object obj = get(TYPE_PUSH_GUID);
		// This covers both a missing file or key and a value of another type. Either case gives
		// EMPTY_KEY, so callers never receive null from here.
		if (obj == null || !(obj instanceof String)) {
			return UserInfo.EMPTY_KEY;
		}
		return (String) obj;
	}

	/**
	 * After this, getPushSelfGuid returns UserInfo.EMPTY_KEY.
	 */
	public void reset() {
		File file = new File(mFilePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Errors are logged and then dropped.
	 */
	private void set(int type, Object obj) {
		try {
			PersistentMap fileStorage = new PersistentMap(mFilePath);
			fileStorage.put(type, obj);
		} catch (Exception e) {
			LogUtil.LogW(TAG, e);
		}
	}

	/**
	 * There is no catch here, so exceptions from PersistentMap reach callers of getPushSelfGuid.
	 */
	public Object get(int type) {
		PersistentMap fileStorage = new PersistentMap(mFilePath);
		Object ret = fileStorage.get(type);
		return ret;
	}
}

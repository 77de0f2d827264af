/*
 * Persists a single user-info value under key 1 of a PersistentMap stored as pushguidinfo.dat in
 * FileUtil2's base directory, reached through a lazily created singleton. Each read or write opens
 * a new PersistentMap on that path rather than keeping one in memory.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;

import qrom.component.push.base.persist.PersistentMap;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.FileUtil2;

public class RegisterInfo2 {
	private static volatile RegisterInfo2 instance = null;
	private String filePath = "";

	private RegisterInfo2(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Returns null after logging a warning when no application context is held; the next call
	 * tries again.
	 */
	public static RegisterInfo2 getInstance() {
		if (instance == null)
			synchronized (qrom.component.push.common.storage.RegisterInfo2.class) {
				if (instance == null)
					try {
						Context context = ContextHolder2.getInstance().appContext;
						if (context == null)
							throw new IllegalAccessException("context cannt be null");
						String path = FileUtil2.getBaseDir(context).getAbsolutePath() + File.separator + "pushguidinfo.dat";
						instance = new qrom.component.push.common.storage.RegisterInfo2(path);
					} catch (Throwable e) {
						LogUtil.LogW("RegisterInfo", e);
					}
			}
		return instance;
	}

	
	/**
	 * Falls back to UserInfo.EMPTY_KEY when the key is absent or holds a non-String, so a
	 * non-String passed to setUserInfo reads back as that fallback; unlike setUserInfo, exceptions
	 * here are not caught.
	 */
	public final String getUserInfo() {
		PersistentMap map = new PersistentMap(filePath);
		Object obj = map.get(1);
		if (obj == null || !(obj instanceof String)) {
			return UserInfo.EMPTY_KEY;
		} else {
			return (String) obj;
		}
	}

	public final void setUserInfo(Object value) {
		try {
			new PersistentMap(filePath).put(1, value);
		} catch (Exception e) {
			LogUtil.LogW("RegisterInfo", e);
		}
	}
}

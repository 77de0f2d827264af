/*
 * Offers a singleton that reads and writes values by int key in registerinfo.dat through
 * PersistentMap. Each call opens a fresh PersistentMap on the path, and failures are logged rather
 * than thrown.
 */
package qrom.component.push.common.storage;

import android.content.Context;

import java.io.File;

import qrom.component.push.base.persist.PersistentMap;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;

/**
 * 按key读写registerinfo.dat中的数据
 */
public class RegisterInfo {
	private static volatile RegisterInfo instance = null;
	/**
	 * Returns null if the application context is missing or construction throws. Callers must
	 * check for null.
	 */
	public static RegisterInfo getInstance() {
		if (instance == null) {		
			synchronized (RegisterInfo.class) {
				if (instance == null) {
					try {
						Context context = ContextHolder2.getInstance().appContext;
				        if(context == null) {
				            throw new IllegalAccessException("context cannt be null");
				        }
				        
				        String filePath = FileUtil2.getBaseDir(context).getAbsolutePath()+File.separator+"registerinfo.dat";
				        instance = new RegisterInfo(filePath);
					} catch (Throwable r) {
						LogUtil.LogW( "RegisterInfo", r);
					}					
				}
			}
		}
		return instance;
	}	
	private RegisterInfo(String filePath) {
		this.filePath = filePath;
	}
 
	private String filePath = "";	
	
	/**
	 * Removes the whole file, dropping every stored key. The result of File.delete is ignored.
	 */
	public final void delete(){
		File file = new File(this.filePath);
		if(file.exists()){
			file.delete();
		}
	}
	
	public final void saveValue(int key, Object o){
		try {
			PersistentMap p = new PersistentMap(this.filePath);
			p.put(key, o);
		} catch (Exception e) {
			LogUtil.LogW("RegisterInfo", e);
		}
	}
	
	/**
	 * Returns null both when the key is absent and when reading fails.
	 */
	public final Object loadValue(int key){
		try {
			PersistentMap p = new PersistentMap(this.filePath);
			return p.get(key);
		} catch (Exception e) {
			LogUtil.LogW("RegisterInfo", e);
		}
		return null;
	}
	
}

/*
 * Stores an Integer-keyed map in a file through Java serialization. The constructor loads the map
 * once, and get reads only memory. Each put updates memory and then rewrites the whole file,
 * because autoSave stays false and nothing in the class sets it. A missing file is created and
 * seeded through put; an empty, null-valued or unreadable file gives an empty map.
 */
package qrom.component.push.base.persist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import qrom.component.push.base.utils.LogUtil;

public class PersistentMap {
	private static final String TAG = "a";
	private Map<Integer, Object> 	map;
	private boolean 			autoSave = false;
	private String 				filePath = "";
	
	public PersistentMap(String filePath){
		this.filePath = filePath;
		try{
			File file = new File(this.filePath);
			if(!file.exists()){
				file.createNewFile();
				this.map = new HashMap<Integer, Object>();
				
				// Goes through put, so the newly created file holds this entry at once.
				put(65533, "1");
				
			}else if(file.length()==0){
				this.map = new HashMap<Integer, Object>();
			}else{
				FileInputStream fis = new FileInputStream(file);
				try{
				ObjectInputStream ois = new ObjectInputStream(fis);
				map = (Map<Integer, Object>)ois.readObject();
				if(null == map){
					map = new HashMap<Integer, Object>();
				}
					
				ois.close();
				}finally{
					fis.close();
				}

			}
		}catch(Throwable t){
			// Catches Throwable, so even errors during loading leave a usable empty map.
			map = new HashMap<Integer, Object>();
			LogUtil.LogW(TAG, t);
		}
		
		this.autoSave = false;
	}
	
	public final void put(int key, Object value){
		this.map.put(key, value);
		
		if(this.autoSave==true)
			return;
		
		saveToFile();
	}
	
	public final Object get(int key){
		return this.map.get(key);
	}
	
	private void saveToFile(){
		try {
			FileOutputStream fos = new FileOutputStream(this.filePath);
			try{
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			
			oos.writeObject(this.map);
			
			oos.close();
			fos.flush();
			}finally{
				fos.close();
			}

		} catch (IOException e) {
			LogUtil.LogE(TAG, e);
		}
	}
}

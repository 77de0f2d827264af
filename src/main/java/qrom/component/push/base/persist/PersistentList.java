/*
 * Keeps a list of objects in a file through Java serialization. The constructor reads the whole
 * list once. Callers then change items directly and set dirty themselves, and commit or saveToFile
 * rewrites the whole file from memory. A missing, empty or unreadable file yields an empty list,
 * so items is non-null once construction ends.
 */
package qrom.component.push.base.persist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import qrom.component.push.base.utils.LogUtil;

public class PersistentList {
	private static final String TAG = "b";
	
	/**
	 * Public and mutable; changes live only in memory until commit or saveToFile writes them.
	 */
	public ArrayList<Object> 	items = null;
	public boolean 				dirty = false;
	private String 				filePath = "";
	
	/**
	 * Clears dirty first, then writes the full list; write errors are logged, not thrown.
	 */
	public void commit(){
		this.dirty = false;
		saveToFile();
	}
	
	public PersistentList(String filePath){
		this.filePath = filePath;
		
		try {
			File file = new File(this.filePath);
			if(!file.exists()){
				file.createNewFile();
				this.items = new ArrayList<Object>();
			}else if(file.length()==0){
				this.items = new ArrayList<Object>();
			}else{
				FileInputStream fis = new FileInputStream(file);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					items = (ArrayList<Object>) ois.readObject();
					
					ois.close();
					fis.close();
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {
			// Any load failure, such as a corrupt stream or an element class that can't be loaded,
			// gives an empty list instead of failing construction.
			this.items = new ArrayList<Object>();
			LogUtil.LogE(TAG, e);
		}
		
		this.dirty = false;
	}
	
	public final void saveToFile(){
		try {
			FileOutputStream fos = new FileOutputStream(this.filePath);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				
				oos.writeObject(this.items);
				
				oos.close();
				fos.flush();
				fos.close();
			} finally {
				fos.close();
			}

		} catch (IOException e) {
			LogUtil.LogE(TAG, e);
		}
	}
}

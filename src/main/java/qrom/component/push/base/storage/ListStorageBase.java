/*
 * Keeps a list of objects in memory and mirrors it to one file with Java serialization. The
 * constructor loads the file and creates it empty when it is absent. Each set appends and rewrites
 * the whole file unless writes are locked. unlockWrite writes once, so many set calls between
 * lockWrite and unlockWrite cost a single write.
 */
package qrom.component.push.base.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import qrom.component.push.base.utils.LogUtil;

public class ListStorageBase {
	
	private static final String TAG = ListStorageBase.class.getSimpleName();
	private ArrayList<Object> mValues;
	private boolean writeLock;
	private String mFilePath;
	
	public ListStorageBase(String cfgfile)
	{
		mValues = null;
		writeLock = false; 
		mFilePath = "";
		
		mFilePath = cfgfile;
		openCfg(); 
		writeLock = false;
		 
	}
	
	public void set(Object obj)
	{
		mValues.add(obj);
		
		if (!writeLock)
			writeCfg();
	}
	
	public Object get(int index)
	{
		return mValues.get(index);
	}
	
	public ArrayList<Object> getAll()
	{
		// Returns the live list, so changes made through it reach the file only at the next set or
		// unlockWrite.
		return mValues;
	}
	
	public void lockWrite()
	{
		writeLock = true;
	}
	
	public void unlockWrite()
	{
		writeLock = false;
		writeCfg();
	}
	
	private void openCfg()
	{
		try
		{
			File file = new File(mFilePath);
			
			if (!file.exists())
			{
				file.createNewFile();
				mValues = new ArrayList<Object>();
			}
			else if (file.length() == 0)
			{
				mValues = new ArrayList<Object>();
			}
			else 
			{
				FileInputStream fis = new FileInputStream(file);
				try
				{
					ObjectInputStream ois = new ObjectInputStream(fis);
					mValues = (ArrayList<Object> ) ois.readObject();
					
					ois.close();
				}
				finally
				{
					fis.close();
				}
			}
			
		}
		catch (Exception ex)
		{
			// Any read failure, such as a corrupt file or an unknown class, gives an empty list
			// instead of failing construction.
			mValues = new ArrayList<Object>();
			LogUtil.LogE(TAG, ex);
		}
	}
	
	private void writeCfg()
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(mFilePath);
			try
			{
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				
				oos.writeObject(mValues);
				
				oos.close();
				fos.flush();
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException ex)
		{
			LogUtil.LogE(TAG, ex);
		}
	}
}

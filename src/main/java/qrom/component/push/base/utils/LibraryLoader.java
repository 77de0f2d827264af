/*
 * Loads the TCM native library once per process by trying locations in a fixed order, and sets
 * loaded only after a load call returns. In framework mode it tries a framework-specific .so and
 * then /system/lib. Otherwise it tries the standard library path, then /system/lib for apps
 * installed under system, then the app's data lib directory, then a libs folder under files, and
 * finally copies the .so out of the APK into that folder. Every failure is logged and swallowed,
 * so callers get no result, and a later call retries while loaded is false.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.qrom.tcm.QRomTCMService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class LibraryLoader
{  
    /**
     * Stays false after any failed attempt, so each call retries every location.
     */
    private static boolean loaded;
	
	/***
	 * 加载库
	 * @param context
	 */
	public static void loadLibrary(Context context)
	{
		try
		{
			if (loaded)
			{
				return;
			}
			final String LIB_NAME = "libqrom_tms_tcm_0.3.so";
			String LOAD_NAME = "qrom_tms_tcm_0.3";
			LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...");
			// In this branch, if neither framework file exists, nothing else is tried and loaded
			// stays false.
			if (QRomTCMService.isInFramework())
			{
				// Builds "/system/lib/framework-tcm/libqrom_tms_tcm_0.3_framework.so".
				String sysPath2 = "/system/lib/framework-tcm" + "/" + "lib" + LOAD_NAME + "_framework.so";
				File sysFile2 = new File(sysPath2);
				if (sysFile2.exists()) {
					LogUtil.LogD("LibraryLoader", "===LibraryLoader.tryLoadLibInFramework sysPath2 start...");
					System.load(sysPath2);
					LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader ...sysPath2=" + sysPath2);
					loaded = true;
					return;
				}
				String sysPath1 =  "/system/lib" + "/" + LIB_NAME;
				LogUtil.LogD("LibraryLoader", "===LibraryLoader.tryLoadLibInFramework...");
				File sysFile1 = new File(sysPath1);
				if (sysFile1.exists())
				{
					LogUtil.LogD("LibraryLoader", "===LibraryLoader.tryLoadLibInFramework sysPath1 start...");
					System.load(sysPath1);
					LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader ...sysPath1=" + sysPath1);
					loaded = true;
				}
			}
			else
			{
				String sysPath = "/system/lib" + "/" + LIB_NAME;
				try
				{
					// loadLibrary takes the bare name without the "lib" prefix and ".so" suffix,
					// so it looks for LIB_NAME in the app's native library path.
					System.loadLibrary(LOAD_NAME);
					LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...System.loadLibrary(LIB_NAME) sucess");
					loaded = true;
					return;
				}
				catch (Throwable t)
				{
					LogUtil.LogW("LibraryLoader", t);
					PackageInfo pi = null;
					try
					{
						pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						// An APK path containing "system" is taken to mean a preinstalled app
						// whose library sits in /system/lib.
						if ((pi != null) && (pi.applicationInfo.publicSourceDir.contains("system")))
						{
							File file = new File(sysPath);
							if (file.exists())
							{
								System.load(sysPath);
								LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...sysPath=" + sysPath);
								loaded = true;
								return;
							}
						}
					}
					catch (Throwable e)
					{
						LogUtil.LogE("LibraryLoader", e);
					}
					// Reached whether the system check failed, threw, or did not apply.
					String dataPath = "/data/data/" + context.getPackageName() + "/lib/";
					dataPath = dataPath + LIB_NAME;
					try
					{
						File dataFile = new File(dataPath);
						if (dataFile.exists())
						{
							System.load(dataPath);
							LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...dataPath=" + dataPath);
							loaded = true;
							return;
						}
						File filesDir = new File(context.getFilesDir(), "libs");
						// The mkdirs result is unchecked. If it fails, the copy below throws
						// inside copySoFromPackage and returns false.
						if (!filesDir.exists()) {
							filesDir.mkdirs();
						}
						String otherPath = filesDir.getAbsolutePath() + File.separator + LIB_NAME;
						File otherFile = new File(otherPath);
						if (otherFile.exists())
						{
							System.load(otherPath);
							LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...otherPath=" + otherPath);
							loaded = true;
							return;
						}
						// Runs only when no copy exists yet, so an earlier copy is reused on later
						// launches.
						boolean copyResult = copySoFromPackage(context, LIB_NAME, filesDir);
						if ((copyResult) && (otherFile.exists()))
						{
							System.load(otherPath);
							LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader 2...otherPath=" + otherPath);
							loaded = true;
						}
					}
					catch (Throwable e)
					{
						LogUtil.LogE("LibraryLoader", e);
					}
				}
			}
		}
		catch (Throwable t)
		{
			LogUtil.LogE("LibraryLoader", t);
		}
	}
	
	/***
	 * 从apk中复制库
	 * @param context
	 * @param soName
	 * @param dir
	 * @return
	 */
    private static boolean copySoFromPackage(Context context, String soName, File dir)
    {
        // Returns true only after lib/armeabi/<soName> is found in the APK and fully written to
        // dir. The return inside try still runs finally, so the streams and jar are closed on
        // every path.
        boolean ok = true;
        OutputStream os = null;
        InputStream is = null;
        JarFile japk = null;
        File file = new File(dir, soName);
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null)
            {
                String apkPath = pi.applicationInfo.publicSourceDir;
                japk = new JarFile(new File(apkPath));
                // Only the armeabi folder is looked up; other ABI folders in the APK are not
                // consulted.
                JarEntry jentry = (JarEntry)japk.getJarEntry("lib/armeabi/" + soName);
                if (jentry != null)
                {
                    is = japk.getInputStream(jentry);
                    os = new FileOutputStream(file);
                    // Copies in 2048-byte chunks until read returns -1 at end of entry.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    os.flush();
                    return true;
                }
                LogUtil.LogD("LibraryLoader", "LibraryLoader tryCopySo package not contain tcm.so");
                ok = false;
            }
            // Reached when the package info is null or the entry is missing.
            ok = false;
            return ok;
        }
        catch (Exception e)
        {
            LogUtil.LogE("LibraryLoader", e);
            // Deletes any partly written file so a later exists check in loadLibrary does not load
            // a truncated library.
            file.delete();
            ok = false;
        }
        finally
        {
            try
            {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (japk != null) {
                    japk.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return ok;
    }
}

/*
 * Copies native .so libraries bundled in the app's assets into a private files directory and loads
 * them with System.load. loadLibrary compares a version number kept in SharedPreferences with the
 * caller's version. On a mismatch it empties the directory, extracts every .so from the armeabi
 * asset folder and stores the new version; it then extracts the one requested library if it is
 * still absent. Each copy is checked against an MD5 from the asset manifest.ini and gets a second
 * attempt if the check fails. A separate static flag, guarded by a shared lock, records pinyin
 * initialisation.
 */
package com.tencent.tms;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.tms.qube.utils.QubeIniEditor;
import com.tencent.tms.qube.utils.QubeStringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import qrom.component.log.QRomLog;

public class BaseLibraryHelper {

    public static final String CPU_ARMEABI = "armeabi";
    public static final String LIBRARY_ASSET_PATH = "libs";
    /**
     * Set to files dir plus "libs"; loadLibrary rebuilds the same path on its own, so the two must
     * be kept in step.
     */
    private final File mRootPath;
    /**
     * A single copy buffer per helper, reused by every copyStream call, so one helper should not
     * run two copies at once.
     */
    private final byte[] mBuffer = new byte[1024];
    protected final Context mContext;
    private static final String SHARED_PREFERENCES = "LIBRARY_VERSION";
    private static final String KEY = "VERSION";
    private static boolean sPinyinInited;
    final public static Object sPinyinOperationLock = new Object();

    public BaseLibraryHelper(Context context) {
        mContext = context;
        mRootPath = new File(mContext.getFilesDir(), LIBRARY_ASSET_PATH);
    }



    /**
     * Throws IllegalArgumentException for an empty name and IllegalStateException if the file is
     * still missing after extraction; otherwise returns true. Example: with no stored version
     * (read as 0) and version 3, the mismatch triggers clean, full extract and storing 3, and a
     * later call with 3 goes straight to the existence check.
     */
    public static boolean loadLibrary(Context context, String libName, int version) {
        if (TextUtils.isEmpty(libName)) {
            throw new IllegalArgumentException("加载库名称为空");
        } else {
            BaseLibraryHelper helper = null;
            // Because an unset version reads as 0, a caller passing 0 on first run skips the full
            // extraction and depends on the single-library extract below.
            if (!checkVersion(context, version)) {
                helper = new BaseLibraryHelper(context);
                helper.clean();
                helper.extract();
                // The version is stored even if extraction failed partly or wholly, so a gap is
                // only filled by the per-library fallback on later calls.
                setVersion(context, version);
            }

            File filesDir = context.getFilesDir();
            File libPath = new File(filesDir, LIBRARY_ASSET_PATH);

            File libFile = new File(libPath, libName);
            if (!libFile.exists()) {
                // Reuses the helper created for the full extraction when there was one.
                BaseLibraryHelper baseLibHelper = helper;
                if (helper == null) {
                    baseLibHelper = new BaseLibraryHelper(context);
                }
                baseLibHelper.extract(libName);
            }
            if (libFile.exists()) {
                // System.load needs an absolute path, unlike System.loadLibrary.
                System.load(libFile.getAbsolutePath());
            } else {
                throw new IllegalStateException("加载" + libName + "失败, 文件不存在");
            }
            return true;
        }
    }

    private static boolean checkVersion(Context context, int version) {
        return getVersion(context) == version;
    }

    protected static int getVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getInt(KEY, 0);
    }

    protected static void setVersion(Context context, int version) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // commit writes synchronously, so the version is persisted before loading continues.
        preferences.edit().putInt(KEY, version).commit();
    }


    /**
     * Extracts every .so under libs/armeabi, with up to two attempts each; an IOException from
     * listing the assets ends the whole pass silently.
     */
    public void extract() {

        AssetManager assets = mContext.getAssets();
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            String assetPath = LIBRARY_ASSET_PATH + File
                    .separator + getCPUArchitecture();
            //如果目录不存在，创建
            if (!mRootPath.exists()) {
                mRootPath.mkdirs();
            }
            // Null when manifest.ini cannot be opened, in which case verifyMD5 accepts every
            // copied file unchecked.
            QubeIniEditor iniEditor = loadIniParams(assets, assetPath + File.separator + "manifest" +
                    ".ini");
            String files[] = assets.list(assetPath);
            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    if (fileName != null && fileName.endsWith(".so")) {
                        File targetFile = new File(mRootPath, fileName);
                        //重试两次
                        for (int i = 0; i < 2; i++) {
                            try {
                                inputStream = assets.open(assetPath + File.separator + fileName);
                                // Opening the stream truncates any existing file, so a retry
                                // overwrites the earlier partial copy.
                                out = new FileOutputStream(targetFile);
                                copyStream(inputStream, out);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // copyStream already closes both streams on success; these closes
                                // cover a copy that threw midway.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // After two failed checks the file stays deleted with no error raised,
                            // and the loop moves on to the next library.
                            if (verifyMD5(targetFile, iniEditor)) {
                                break;
                            } else {
                                targetFile.delete();
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // asset listing failed: nothing is extracted
        }
    }

    /**
     * Same copy, verify and retry steps for one named library; failures are only logged, so
     * callers find out by testing whether the file exists.
     */
    public void extract(String libName) {
        AssetManager assets = mContext.getAssets();
        FileOutputStream out;
        String assetPath = LIBRARY_ASSET_PATH + File
                .separator + getCPUArchitecture();
        QubeIniEditor iniEditor = loadIniParams(assets, assetPath + File.separator + "manifest" +
                ".ini");
        //如果目录不存在，创建
        if (!mRootPath.exists()) {
            mRootPath.mkdirs();
        }
        File targetFile = new File(mRootPath, libName);
        InputStream inputStream = null;
        out = null;
        //重试两次
        for (int i = 0; i < 2; i++) {
            try {
                inputStream = assets.open(assetPath + File.separator + libName);
                out = new FileOutputStream(targetFile);
                copyStream(inputStream, out);
            } catch (IOException e) {
                QRomLog.w(BaseLibraryHelper.class.getName(), e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        QRomLog.w(BaseLibraryHelper.class.getName(), e.getMessage());
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        QRomLog.w(BaseLibraryHelper.class.getName(), e.getMessage());
                    }
                }

            }
            if (verifyMD5(targetFile, iniEditor)) {
                break;
            } else {
                targetFile.delete();
            }
        }
    }

    /**
     * Deletes only the direct children of the library directory; a non-empty subdirectory would
     * not be removed.
     */
    public void clean() {
        if (mRootPath.exists()) {
            File files[] = mRootPath.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Reads until end of stream in chunks of up to 1024 bytes, then flushes and closes both
     * streams itself.
     */
    private void copyStream(InputStream inputStream, OutputStream out) throws IOException {
        int count;
        while ((count = inputStream.read(mBuffer)) != -1) {
            out.write(mBuffer, 0, count);
        }
        inputStream.close();
        out.flush();
        out.close();
    }

    /**
     * Compares the manifest value under "MD5" for the file's name, lower-cased, with md5sum of the
     * file by exact string equality; a null editor means no manifest, so the file passes. A
     * missing entry yields null, which matches only if md5sum also returns null.
     */
    public static boolean verifyMD5(File targetFile, QubeIniEditor iniEditor) {
        if (iniEditor == null) {
            return true;
        }
        if (targetFile != null) {
            String md5 = iniEditor.get("MD5", targetFile.getName());
            if (md5 != null) {
                md5 = md5.toLowerCase();
            }
            String newMd5 = QubeStringUtil.md5sum(targetFile.getAbsolutePath());
            if (TextUtils.equals(md5, newMd5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null if the manifest cannot be opened or loaded, after logging the message.
     */
    public static QubeIniEditor loadIniParams(AssetManager assets, String path) {
        InputStream inputStream = null;
        try {
            inputStream = assets.open(path);
            QubeIniEditor iniEditor = new QubeIniEditor();
            iniEditor.load(inputStream);
            return iniEditor;
        } catch (IOException e) {
            QRomLog.w(BaseLibraryHelper.class.getName(), e.getMessage());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    QRomLog.w(BaseLibraryHelper.class.getName(), e.getMessage());
                }
            }
        }
    }

    /**
     * Reads under the same lock the setter uses, so the flag's latest value is seen across
     * threads.
     */
    public static boolean isPinyinInited() {
        synchronized (sPinyinOperationLock) {
            return sPinyinInited;
        }
    }

    public static void setPinyinInited(boolean pinyinInited) {
        synchronized (sPinyinOperationLock) {
            sPinyinInited = pinyinInited;
        }
    }

    /**
     * Always armeabi, so assets are read only from libs/armeabi whatever the device's ABI.
     */
    private String getCPUArchitecture() {
        return CPU_ARMEABI;
    }

}

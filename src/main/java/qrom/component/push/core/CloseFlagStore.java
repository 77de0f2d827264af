/*
 * Keeps an on/off push flag as a marker file. The file pushswitch.ini under the app's base
 * directory exists when push is closed and is absent otherwise. A lazily built singleton resolves
 * the path once in its constructor. setPushClose creates or deletes the file, and isClosed checks
 * only whether it exists, so the file's contents never matter.
 */
package qrom.component.push.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;

/**
 * 推送开关控制类，以配置文件是否存在表示推送是否关闭
 */
public class CloseFlagStore {
    public static final String TAG = CloseFlagStore.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile CloseFlagStore gInstance = null;

    public final static String KEY_PUSH_SWITCH = "push_switch";

    /**
     * Absolute path of the marker file, set once by init, or null if init threw; every file
     * operation here builds a File from it.
     */
    public String filePath = null;

    private final static int PUSH_CLOSE = 1;

    /**
     * If init fails, filePath stays null. isClosed then returns false and setPushClose does
     * nothing, because both swallow the resulting exception.
     */
    public CloseFlagStore() {
        try {
            init();
        } catch (Throwable t) {
        }
    }

    public static CloseFlagStore getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (gInstance == null) {
            synchronized (CloseFlagStore.class) {
                if (gInstance == null) {
                    gInstance = new CloseFlagStore();
                }
            }
        }

        return gInstance;
    }

    private void init() {

        // Needs ContextHolder2 to already hold an app context; any failure here is swallowed by
        // the constructor.
        filePath = FileUtil2.getBaseDir(ContextHolder2.getInstance().appContext).getAbsolutePath();
        filePath += File.separator + "pushswitch.ini";
        LogUtil.LogD(TAG, "PushSwitchCtrl pushswitch.ini = " + filePath);
    }

    
    /**
     * @param isClose true 创建配置文件关闭推送，false 删除配置文件
     */
    public void setPushClose(boolean isClose) {
        // Errors from creating or deleting are swallowed, so the caller gets no signal; isClosed
        // shows the outcome afterwards.
        try{
            if (isClose) {
                createConfigFile();
            } else {
                deleteConfigFile();
            }
        }catch (Throwable e) {
        }
    }
    
    public boolean isClosed() {
        try{
            File netFlagFile = new File(filePath);
            if (netFlagFile.exists()) {
                return true;
            }
        }catch (Throwable e) {
        }
        return false;
    }

    public boolean createConfigFile() {
        // Needs filePath to be set: with a null path this File constructor throws
        // NullPointerException, which only setPushClose catches.
        File netFlagFile = new File(filePath);
        LogUtil.LogD(TAG, "PushSwitchCtrl createConfigFile pushswitch.ini");
        return createFile(netFlagFile, KEY_PUSH_SWITCH + "=" + PUSH_CLOSE);
    }

    public boolean deleteConfigFile() {
        File netFlagFile = new File(filePath);
        // False covers both a missing file (push already open) and a failed delete (file still
        // there, push still closed).
        if (netFlagFile.exists()) {
            LogUtil.LogD(TAG, "NetEnvCtrl deteteConfigFile");
            boolean ret =  netFlagFile.delete();
            return ret;
        } else {
            return false;
        }
    }

    // 只创建文件，不写入内容
    private boolean createFile(File destFile, String infoStr) {
        if (destFile == null) {
            return false;
        }

        File file = destFile.getParentFile();
        if (file != null) {
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // The result of createNewFile is not checked, so true here means only that the file
        // already existed or no IOException was thrown.
        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    private static boolean wirtInfoToFile(File destFile, String formate) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(destFile);
            fw.write(formate);
            fw.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}

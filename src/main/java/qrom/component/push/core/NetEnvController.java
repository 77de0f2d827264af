/*
 * Keeps a process-wide flag saying whether the push client uses the normal servers or the test
 * servers, and lets an env.ini file in the net directory override that choice. setEnv settles the
 * flag and compares it with the flag stored in UserInfo under key 120. When the two differ, it
 * deletes the cached scene IP file and the UserInfo file, so addresses from one environment are
 * not used in the other. ShortConnBase later reads isNormalEnv when it builds its server list, and
 * writeEnvFile creates or overwrites such an ini file.
 */
package qrom.component.push.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.PushLog;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.common.storage.NetSceneIpInfo;
import qrom.component.push.common.storage.UserInfo;

public class NetEnvController {
    static final String TAG = "k";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NetEnvController instance = null;
    String envPath = null;
    /**
     * Stays true until setEnv runs; nothing else assigns it.
     */
    private boolean normalEnv = true;

    public NetEnvController() {
        this.envPath = FileUtil2.getNetDir() + File.separator + "env.ini";
    }

    public static NetEnvController getInstance() {
        if (instance == null) {
            synchronized (NetEnvController.class) {
                if (instance == null) {
                    instance = new NetEnvController();
                }
            }
        }
        return instance;
    }

    public final boolean isNormalEnv() {
        LogUtil.LogD(TAG, "cur net flag mIsNormalEnv=" + this.normalEnv);
        return this.normalEnv;
    }

    final void setEnv(boolean isNormal) {
        this.normalEnv = isNormal;
        File envFile = new File(this.envPath);
        LogUtil.LogD(TAG, "env.ini should path = " + this.envPath);
        // The ini value overrides the argument: a non-zero net_env selects test and zero selects
        // normal. An empty value, or one that fails to parse such as "abc" (caught below), leaves
        // the argument in place.
        if (envFile.isFile() && envFile.exists()) {
            try {
                String netEnvStr = (String) FileUtil2.parseIni(this.envPath).get("net_env");
                LogUtil.LogD(TAG, "read env.ini net_env value=" + netEnvStr);
                if (StringUtil2.isEmpty(netEnvStr)) {
                    LogUtil.LogD(TAG, "read env.ini is null");
                } else if (Integer.valueOf(netEnvStr.trim()).intValue() != 0) {
                    this.normalEnv = false;
                    LogUtil.LogD(TAG, "env.ini set mIsNormalEnv = false");
                } else {
                    this.normalEnv = true;
                    LogUtil.LogD(TAG, "env.ini set mIsNormalEnv = true");
                }
            } catch (Throwable e) {
                LogUtil.LogE(TAG, e);
            }
        } else {
            LogUtil.LogD(TAG, "env.ini file not found");
        }
        logAndFile(TAG, "NetEnvCtrl doSwitch...");
        // Flag 0 means normal and 1 means test. A missing or non-Integer cached value reads as 0,
        // so a first run in test (1 against 0) triggers the reset below while a first run in
        // normal does not.
        int envFlag = this.normalEnv ? 0 : 1;
        Object objFlag = UserInfo.getInstance().loadObject(120);
        int cacheFlag = 0;
        if (objFlag != null && (objFlag instanceof Integer)) {
            cacheFlag = ((Integer) objFlag).intValue();
        }
        if (envFlag != cacheFlag) {
            LogUtil.LogD(TAG, "env.ini switch net, NetSceneIpInfo.getInstance().reset()");
            try {
                NetSceneIpInfo ipInfo = NetSceneIpInfo.getInstance();
                File ipFile = new File(ipInfo.filePath);
                if (ipFile.exists()) {
                    ipFile.delete();
                }
                ipInfo.infos = new ArrayList<>();
            } catch (Exception e2) {
                LogUtil.LogE(TAG, e2);
            }
            UserInfo userInfo = UserInfo.getInstance();
            File userFile = new File(userInfo.filePath);
            if (userFile.exists()) {
                userFile.delete();
            }
            LogUtil.LogD(UserInfo.TAG, "UserInfo reset...");
        }
        // Written after the reset, so the freshly deleted UserInfo store records the current flag
        // and the next call with the same environment skips the reset.
        UserInfo.getInstance().saveObject(120, Integer.valueOf(envFlag));
        if (this.normalEnv) {
            PushLog.logInfo("切换到正式环境  mIsNormalEnv=true");
        } else {
            PushLog.logInfo("切换到测试环境  mIsNormalEnv=false");

        }
        logAndFile(TAG, "mIsNormalEnv=" + this.normalEnv);
    }

    private static void logAndFile(String tag, String text) {
        DebugOutput.outputDebugGreen(text);
        LogUtil.LogD(tag, text);
    }

    /**
     * Creates any missing parent directories and the file, then replaces the file's whole content
     * with envString. Returns false when the file can't be created or written.
     */
    static boolean writeEnvFile(File envFile, String envString) {
        File parentFile = envFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        LogUtil.LogD(TAG, "NetEnvCtrl createFile 1");
        if (!envFile.exists()) {
            try {
                envFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        LogUtil.LogD(TAG, "NetEnvCtrl createFile");
        return writeToFile(envFile, envString);
    }

    private static boolean writeToFile(File file, String text) {
        FileWriter fileWriter = null;
        try {
            // FileWriter without the append flag truncates, so earlier ini content is discarded.
            fileWriter = new FileWriter(file);
            fileWriter.write(text);
            fileWriter.flush();
            LogUtil.LogD(TAG, "NetEnvCtrl createFile wirtInfoToFile");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}

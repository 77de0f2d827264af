/*
 * Decides whether push talks to the normal or the test server environment, and resets cached
 * network and user data when that choice changes. checkNetSwitchConfig takes a starting value from
 * a WUP config class loaded by name, or picks normal when WUP is off. setNetNormalEnv then lets an
 * env.ini file under the SD-card config directory override that value, and calls doSwitch.
 * doSwitch compares the result with the last saved environment, clears cached IP and user info on
 * a change, and saves the new value. createConfigFile and deteteConfigFile write or remove env.ini
 * to steer later checks.
 */
package qrom.component.push.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import qrom.component.push.TCMConfigBase;
import qrom.component.push.base.utils.LogSdk;
import qrom.component.push.base.utils.LogUiout;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.base.utils.TmsFileUtil;
import qrom.component.push.common.storage.NetSceneIpInfo;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.wup.WupProxy;
import qrom.component.wup.QRomWupBaseConfig;

public class NetEnvCtrl
{
    private static final String TAG
        = NetEnvCtrl.class.getSimpleName();
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance.
     */
    private static volatile NetEnvCtrl gInstance = null;

    public final static String NET_ENV_NORMAL = "com.component.push.netflg.release";
    public final static String NET_ENV_TEST = "com.component.push.netflg.test";
    
    private static final int NET_NORMAL = 0;
    private static final int NET_TEST = 1;
    
    public final static String KEY_NET_ENVIROMENT = "net_env";
    
    private String mFilePath = null;
    
    /**
     * Starts as normal and is changed only by setNetNormalEnv and openConfig, so isNormalEnv
     * returns true until checkNetSwitchConfig has run.
     */
    private boolean mIsNormalEnv = true;
    
    public NetEnvCtrl()
    {
        init();
    }

    public static NetEnvCtrl getInstance()
    {
        if (gInstance == null)
        {
            synchronized (NetEnvCtrl.class)
            {
                if (gInstance == null)
                {
                    gInstance = new NetEnvCtrl();
                }
            }
        }

        return gInstance;
    }
    
    private void init()
    {
        mFilePath = TmsFileUtil.getSDCardQRomNetConfigDir() + File.separator + "env.ini";
    }
    
    /**
     * 当前是否为正式环境
     */
    public boolean isNormalEnv()
    {
        LogUtil.LogD(TAG, "cur net flag mIsNormalEnv=" + mIsNormalEnv);
        return mIsNormalEnv;
    }
    
    private void setNetNormalEnv(boolean isNormalEnv)
    {
        // The caller's value is only a default: openConfig may overwrite it from env.ini before
        // doSwitch acts on it. For example, a config asking for normal gives true here, but an
        // env.ini with net_env=1 turns it false, and doSwitch then saves 1.
        mIsNormalEnv = isNormalEnv;
        
        openConfig();
        doSwitch();
        
        if(mIsNormalEnv){
            LogSdk.i("切换到正式环境  mIsNormalEnv=true");
        }else{
            LogSdk.i("切换到测试环境  mIsNormalEnv=false");
        }
        
        logD(TAG, "mIsNormalEnv=" + mIsNormalEnv);
    }
    
    /**
     * 检测网络开关配置
     */
    public void checkNetSwitchConfig()
    {
        String qromConfigClassName = "";
        
        // The framework build and a standalone build load different config classes, and both are
        // expected to extend QRomWupBaseConfig.
        final boolean isTMS = TmsConstant.isInFramework();
        if (isTMS)
        {
            qromConfigClassName = "qrom.component.config.QRomFrameWupConfig";
        }
        else
        {
            qromConfigClassName = "qrom.component.config.QRomWupConfig";
        }
        
        if (WupProxy.IsOpenWup())
        {
            try
            {
                // newInstance needs a public no-argument constructor; a missing class, a wrong
                // type or a failing constructor ends in the RuntimeException below, so with WUP
                // open the config class is required.
                QRomWupBaseConfig config = (QRomWupBaseConfig) Class.forName(qromConfigClassName).newInstance();
                if (null != config)
                {
                    LogUtil.LogD(TAG, "pushManager load QRomWupConfig class");
                    
                    LogUtil.LogD(TAG, "pushManager switch test net flag:" + config.isRunTestForced());
                    // isRunTestForced true means test, so the flag is inverted into the
                    // normal-environment value.
                    setNetNormalEnv(!config.isRunTestForced());
                    return;
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException("Missing or failing class " + qromConfigClassName + " (must implement " 
                                + "the abstract class QRomWupBaseConfig) in package which is " + "'qrom.component.config'", e);
            }
            
            try 
            {
                // If this class is missing or of another type, the exception is ignored and no
                // environment is set or saved.
                TCMConfigBase tcmConfig = (TCMConfigBase) Class.forName("qrom.component.config.QRomPushConfig").newInstance();
                LogUtil.LogD(TAG, "pushManager load QRomPushConfig class");

                if (null != tcmConfig)
                {
                    LogUtil.LogD(TAG, "pushManager switch test net flag:" + tcmConfig.isSwitchedToTest());

                    setNetNormalEnv(!tcmConfig.isSwitchedToTest());
                    return;
                }
            }
            catch (Exception e)
            {
                // 未配置 QRomPushConfig 时忽略
            }
        }
        else
        {
            // With WUP off there is no config class to consult, so normal is the default, though
            // env.ini can still switch to test.
            setNetNormalEnv(true); 
        }
    }
    
    private void openConfig()
    {
        File netFlagFile = new File(mFilePath);
        
        LogUtil.LogD(TAG, "env.ini should path = " + mFilePath);
        
        // Without the file, the caller's value stands.
        if (netFlagFile.isFile() && netFlagFile.exists())
        {
            try {
                String tmpNetFlagStr = (String) TmsFileUtil.parseIni(mFilePath).get(KEY_NET_ENVIROMENT);
                LogUtil.LogD(TAG, "read env.ini net_env value=" + tmpNetFlagStr);
                // An empty or missing net_env key also leaves the caller's value in place.
                if (StringUtil.isEmpty(tmpNetFlagStr))
                {
                    LogUtil.LogD(TAG, "read env.ini is null");  
                }
                else 
                {
                    // Any integer other than 0 selects test: net_env=1 and net_env=2 both give
                    // false, and surrounding spaces are trimmed first. Text that is not an integer
                    // throws NumberFormatException, which the catch below logs, keeping the
                    // caller's value.
                    int netFlag = Integer.valueOf(tmpNetFlagStr.trim());
                    if(netFlag != NET_NORMAL){
                        mIsNormalEnv = false;
                        LogUtil.LogD(TAG, "env.ini set mIsNormalEnv = false");
                    }else{
                        mIsNormalEnv = true;
                        LogUtil.LogD(TAG, "env.ini set mIsNormalEnv = true");
                    }
                }
            } catch (Throwable e) {
                LogUtil.LogE(TAG, e);
            }
        }
        else {
            LogUtil.LogD(TAG, "env.ini file not found");
        }
    }
    
    /**
     * 根据当前环境标识决定是否需要切换服务器
     */
    private void doSwitch()
    {
        logD(TAG, "NetEnvCtrl doSwitch...");
        
        // Encodes the environment as 0 for normal and 1 for test, the same values saved through
        // UserInfo and compared on the next run.
        final int netFlag = mIsNormalEnv ? 0 : 1;   

        // Cached data is cleared only when the flag differs from the last saved one; with an
        // unchanged environment nothing is reset.
        if(netFlag != UserInfo.getInstance().getLastNetEnv())
        {
            LogUtil.LogD(TAG, "env.ini switch net, NetSceneIpInfo.getInstance().reset()");
            //清除缓存的ip和provice信息
            try
            {
                // A failure while resetting the IP info is logged and does not stop the user info
                // reset below.
                NetSceneIpInfo.getInstance().reset();
            }
            catch (Exception e)
            {
                LogUtil.LogE(TAG, e);
            }
            
            UserInfo.getInstance().reset();// 切换环境要清空userID        
        }

        // Saved on every call, changed or not, so the next comparison uses this run's value.
        UserInfo.getInstance().saveCurNetEnv(netFlag);
    
    }

    private void logD(String tag, String formate)
    {
        LogUiout.OutputDebugGreen(formate);
        LogUtil.LogD(tag, formate);
    }
    
    //deteteConfigFile，即删除配置文件，表示正常运行，
    //createConfigFile，即创建配置文件，表示进入测试环境
    public boolean createConfigFile()
    {
        File netFlagFile = new File(mFilePath);
        
        LogUtil.LogD(TAG, "NetEnvCtrl createFile 0");
        // Writes net_env=1, which openConfig reads as test on the next check.
        return createFile(netFlagFile, KEY_NET_ENVIROMENT + "=" + NET_TEST);
    }
    
    /**
     * Returns false when no file existed or delete failed; once the file is gone, the next check
     * keeps the value from the config class.
     */
    public boolean deteteConfigFile(){
        File netFlagFile = new File(mFilePath);
        if(netFlagFile.exists()){
            LogUtil.LogD(TAG, "NetEnvCtrl deteteConfigFile");
            boolean ret =  netFlagFile.delete();
            return ret;
        }else{
            return false;
        }
    }
    
    private static boolean createFile(File destFile, String infoStr)
    {
        if (destFile == null)
        {
            return false;
        }

        // Missing parent directories are created first; the mkdirs result is not checked, so a
        // failure shows up as an IOException from createNewFile.
        File file = destFile.getParentFile();
        if (file != null)
        {
            if (!file.exists())
            {
                file.mkdirs();
            }
        }
        LogUtil.LogD(TAG, "NetEnvCtrl createFile 1");
        if (!destFile.exists())
        {
            try
            {
                destFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        
        LogUtil.LogD(TAG, "NetEnvCtrl createFile");
        // FileWriter truncates an existing file, so afterwards the file holds exactly infoStr.
        return wirtInfoToFile(destFile, infoStr);
    }

    /**
     * Returns true only when write and flush succeed; errors on close are printed but do not
     * change the result.
     */
    private static boolean wirtInfoToFile(File destFile, String formate)
    {
        FileWriter fw = null;
        try
        {
            fw = new FileWriter(destFile);
            fw.write(formate);
            fw.flush();
            
            LogUtil.LogD(TAG, "NetEnvCtrl createFile wirtInfoToFile");
            
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fw != null)
            {
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}

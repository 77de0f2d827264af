/*
 * Lazily created singleton that holds three settings in memory: the server environment, CE mode
 * and auto-update. They are loaded from preferences once, when the instance is built.
 * setEnvironment also switches the TvsSdk environment and stores the choice. The CE mode and
 * auto-update setters change memory only.
 */
package com.tencent.dingdang.speakermgr.core;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.env.EnvType;
import com.tencent.dingdang.speakermgr.VoiceApplication;
import com.tencent.dingdang.speakermgr.util.PrefUtils;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.settings.BaseSettings;

public class SettingsManager extends BaseSettings {

    /**
     * volatile is needed for the double-checked locking below, so that other threads never see a
     * partly built instance.
     */
    private static volatile SettingsManager instance = null;

    /**
     * Preference keys used with PrefUtils for the stored settings.
     */
    public static String KEY_ENVIRONMENT = "sp_key_environment";
    public static String KEY_ENGINE = "sp_key_engine";
    public static String KEY_CE_MODE = "sp_key_ce_mode";
    public static String KEY_AUTO_UPDATE = "sp_key_auto_update";

    public static SettingsManager getInstance() {
        if (null == instance) {
            synchronized (SettingsManager.class) {
                if (null == instance) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * -1 marks the environment as not yet loaded, which initSettings checks.
     */
    private int environment = -1;
    private boolean ceMode = false;
    private boolean autoUpdate = false;

    private SettingsManager() {
        // The context field read in initSettings is inherited from BaseSettings and gets this
        // application instance.
        super(VoiceApplication.getInstance());

        initSettings();
    }

    private void initSettings() {
        {
            // On a first run the preference is missing. 2 is written, but env becomes 0, and
            // setEnvironment(0) then stores 0, so both memory and storage end at 0 (FORMAL).
            if (getEnvironment() == -1) {
                TvsLog.info("SettingsManager", "内存里无Environment值，需要读取Sp");
                int env = PrefUtils.getInt3(context, KEY_ENVIRONMENT, -1);
                if (env == -1) {
                    TvsLog.info("SettingsManager", "Sp无Environment值，初始化Environment");
                    PrefUtils.putInt3(context, KEY_ENVIRONMENT, 2);
                    env = 0;
                }
                setEnvironment(env);
                TvsLog.info("SettingsManager", "已设置内存Environment值:" + env);
            }
        }

        {
            if (!isCeMode()) {
                TvsLog.info("SettingsManager", "内存里无CEMode值，需要读取Sp");
                boolean ce = PrefUtils.getBoolean3(context, KEY_CE_MODE, false);
                // The default of false means a missing value and a stored false look the same;
                // either way false is written back, and a stored true is kept.
                if (!ce) {
                    TvsLog.info("SettingsManager", "Sp无CEMode值，初始化CEMode");
                    PrefUtils.putBoolean3(context, KEY_CE_MODE, false); // 默认false
                }

                setCeMode(ce);
                TvsLog.info("SettingsManager", "已设置内存CEMode值:" + ce);
            }
        }
        
        {
            if (!isAutoUpdate()) {
                TvsLog.info("SettingsManager", "内存里无AutoUpdate值，需要读取Sp");
                boolean autoUpdate = PrefUtils.getBoolean3(context, KEY_AUTO_UPDATE, false);
                // As with CE mode, a missing value and a stored false both lead to false being
                // written.
                if (!autoUpdate) {
                    TvsLog.info("SettingsManager", "Sp无AutoUpdate值，初始化AutoUpdate");
                    PrefUtils.putBoolean3(context, KEY_AUTO_UPDATE, false);
                } else {
                    TvsLog.info("SettingsManager", "WIFI自动更新已打开，自动检查更新");
                }

                setAutoUpdate(autoUpdate);
                TvsLog.info("SettingsManager", "已设置内存AutoUpdate值:" + autoUpdate);
            } else {
                TvsLog.info("SettingsManager", "WIFI自动更新已打开，自动检查更新");
            }
        }
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        TvsLog.debug("SettingsManager", "setEnvironment() called with: mEnvironment = ["  + environment + "]");
        
        this.environment = environment;

        TvsSdk sdk = TvsSdk.getInstance();
        // Maps 0 to FORMAL, 1 to TEST, 2 to EX and 3 to INNER_DEV. Any other value updates only
        // the field, leaving the SDK and preferences unchanged.
        switch (environment) {
            case 0:
                sdk.setEnvironment(EnvType.FORMAL);
                PrefUtils.putInt3(VoiceApplication.getInstance(), KEY_ENVIRONMENT, 0);
                break;
            case 1:
                sdk.setEnvironment(EnvType.TEST);
                PrefUtils.putInt3(VoiceApplication.getInstance(), KEY_ENVIRONMENT, 1);
                break;
            case 2:
                sdk.setEnvironment(EnvType.EX);
                PrefUtils.putInt3(VoiceApplication.getInstance(), KEY_ENVIRONMENT, 2);
                break;
            case 3:
                sdk.setEnvironment(EnvType.INNER_DEV);
                PrefUtils.putInt3(VoiceApplication.getInstance(), KEY_ENVIRONMENT, 3);
                break;
        }
    }

    public boolean isCeMode() {
        return ceMode;
    }

    public void setCeMode(boolean ceMode) {
        // Changes memory only; unlike the environment, nothing is written to preferences here.
        this.ceMode = ceMode;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        // Changes memory only and is not persisted.
        this.autoUpdate = autoUpdate;
    }
}

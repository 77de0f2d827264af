package com.tencent.tms.kapalaiadapter;

/**
 * Per-manufacturer tuning of the MobileIssueSettings flags, given the lowercased model. No model
 * is a special case here, so every model keeps the default flags.
 */
public class MobileModelConfig {
    private static final MobileModelConfig sInstance = new MobileModelConfig();

    public static MobileModelConfig getInstance() {
        return sInstance;
    }

    public void updateHtcConfig(String model) {
    }

    public void updateSamSungConfig(String model) {
    }

    public void updateMotorolaConfig(String model) {
    }

    public void updateHuaWeiConfig(String model) {
    }

    public void updateHisenseConfig(String model) {
    }

    public void updateXiaomiConfig(String model) {
    }

    public void updateZteConfig(String model) {
    }

    public void updateMeizuConfig(String model) {
    }

    public void updateAlpsConfig(String model) {
    }

    public void updateK_TouchConfig(String model) {
    }

    public void updateYulongConfig(String model) {
    }

    public void updateLenovoConfig(String model) {
    }

    public void updateBBKConfig(String model) {
    }

    public void updateGioneeConfig(String model) {
    }
}

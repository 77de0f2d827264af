/*
 * Process-wide device-capability flags for features such as airplane mode, mobile data,
 * flashlight, camera count and vibrate mode, all declared true. When the class first loads, its
 * static initializer reads the device model and manufacturer. It then passes the model to one
 * manufacturer-specific handler on the MobileModelConfig singleton, or to none. The JVM finishes
 * that initializer before code outside it can read any flag.
 */
package com.tencent.tms.kapalaiadapter;

import android.os.Build;

import com.tencent.qmethod.protection.hook.DeviceInfoHook;

public class MobileIssueSettings {
   /**
    * Nothing in this class assigns these flags after their declarations.
    */
   public static boolean isSupportAirplaneModeSetting = true;
   public static boolean isSupportGetMobileDataNetworkState = true;
   public static boolean isSupportMobileDataNetworkSwitch = true;
   public static boolean isNotSupportMobileNetworkSwitchNoSim = true;
   public static boolean isSupportBluetoothInAirplaneMode = true;
   public static boolean isSupportOpenDevelopmentSetting = true;
   public static boolean isSupportFlashLight = true;
   public static boolean isNotSupportButHasFlashLight = true;
   public static boolean isNeedAddViewBeforeFlashLight = true;
   public static boolean isNotSetTypeForSurfaceHolderInFlashLight = true;
   public static boolean isNotNeedStartPreviewAtFirst = true;
   public static boolean isDefaultgetNumberOfCamerasSuccess = true;
   public static boolean isSupportSetVibrateMode = true;

   static {
      // Both values are lowercased so the substring tests below ignore the case the device
      // reports.
      String model = DeviceInfoHook.getBuildModel().toLowerCase();
      String manufacturer = Build.MANUFACTURER.toLowerCase();
      // The chain is tested top to bottom and the first match wins, so a manufacturer string
      // holding two tokens only reaches the earlier branch. indexOf matches anywhere in the
      // string, not just the whole name. When nothing matches, no handler runs and the flags keep
      // the values they already hold.
      if(manufacturer.indexOf("htc") >= 0) {
         MobileModelConfig.getInstance().updateHtcConfig(model);
      } else if(manufacturer.indexOf("samsung") >= 0 || manufacturer.indexOf("samsng") >= 0) {
         MobileModelConfig.getInstance().updateSamSungConfig(model);
      } else if(manufacturer.indexOf("motorola") >= 0) {
         MobileModelConfig.getInstance().updateMotorolaConfig(model);
      } else if(manufacturer.indexOf("huawei") >= 0) {
         MobileModelConfig.getInstance().updateHuaWeiConfig(model);
      } else if(manufacturer.indexOf("hisense") >= 0) {
         MobileModelConfig.getInstance().updateHisenseConfig(model);
      } else if(manufacturer.indexOf("xiaomi") >= 0) {
         MobileModelConfig.getInstance().updateXiaomiConfig(model);
      } else if(manufacturer.indexOf("zte") >= 0) {
         MobileModelConfig.getInstance().updateZteConfig(model);
      } else if(manufacturer.indexOf("meizu") >= 0) {
         MobileModelConfig.getInstance().updateMeizuConfig(model);
      } else if(manufacturer.indexOf("alps") >= 0 || manufacturer.indexOf("oppo") >= 0) {
         MobileModelConfig.getInstance().updateAlpsConfig(model);
      } else if(manufacturer.indexOf("k-touch") >= 0) {
         MobileModelConfig.getInstance().updateK_TouchConfig(model);
      } else if(manufacturer.indexOf("yulong") >= 0) {
         MobileModelConfig.getInstance().updateYulongConfig(model);
      } else if(manufacturer.indexOf("lenovo") >= 0) {
         MobileModelConfig.getInstance().updateLenovoConfig(model);
      } else if(manufacturer.indexOf("bbk") >= 0) {
         MobileModelConfig.getInstance().updateBBKConfig(model);
      } else if(manufacturer.indexOf("gionee") >= 0) {
         MobileModelConfig.getInstance().updateGioneeConfig(model);
      }

   }
}

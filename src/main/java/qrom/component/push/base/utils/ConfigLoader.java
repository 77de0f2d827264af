/*
 * Loads the WUP configuration and the push configuration by reflection and exposes them through
 * static getters on a nested holder class. The JVM runs the holder's static initializer on first
 * use of either getter, so both lookups happen together, exactly once, and the final fields keep
 * their values afterwards.
 */
package qrom.component.push.base.utils;

import android.qrom.tcm.QRomTCMService;

import qrom.component.push.TCMConfigBase;
import qrom.component.wup.QRomWupBaseConfig;

public final class ConfigLoader {
    public static final class ConfigHolder {
        private static final QRomWupBaseConfig wupConfig;

        private static final TCMConfigBase pushConfig;

        static {
            String configClassName = "qrom.component.config.QRomWupConfig";
            // In framework mode a different implementation class is loaded. Either class needs an
            // accessible no-argument constructor for newInstance to succeed.
            if (QRomTCMService.isInFramework()) {
                configClassName = "qrom.component.config.QRomFrameWupConfig";
            }
            QRomWupBaseConfig config = null;
            try {
                Class<?> clsConfig = Class.forName(configClassName);
                config = (QRomWupBaseConfig) clsConfig.newInstance();
            } catch (Exception e) {
                String errMsg = "Missing class " + configClassName
                        + " (must implement the abstract class QRomWupBaseConfig)"
                        + " in package which is 'qrom.component.config'";
                // An exception thrown from a static initializer surfaces as
                // ExceptionInInitializerError on first use of the holder, and later uses fail with
                // NoClassDefFoundError.
                throw new RuntimeException(errMsg, e);
            }
            wupConfig = config;

            TCMConfigBase conf = null;
            try {
                Class<?> config1 = Class.forName("qrom.component.config.QRomPushConfig");
                // If the class is missing, or is not a TCMConfigBase (a ClassCastException is also
                // caught), pushConfig stays null, so callers of getPushConfig must handle null.
                conf = (TCMConfigBase) config1.newInstance();
                LogUtil.LogD("ReflectedConfig", "pushManager load QRomPushConfig class");
            } catch (Exception e1) {
                // QRomPushConfig is optional
            }
            pushConfig = conf;
        }

        public static QRomWupBaseConfig getWupConfig() {
            return wupConfig;
        }

        public static TCMConfigBase getPushConfig() {
            return pushConfig;
        }
    }
}

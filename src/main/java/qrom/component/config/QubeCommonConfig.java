/*
 * Fixed values for the common base configuration: the app key string, channel "10000" and the host
 * application's package name.
 */
package qrom.component.config;

import com.tencent.tms.QubeCommonBaseConfig;

public class QubeCommonConfig extends QubeCommonBaseConfig {

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getChannel() {
        return "10000";
    }


    @Override
    public String getAppPackageName() {
        return "com.tencent.dingdang.speakermgr";
    }
}

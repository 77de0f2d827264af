/*
 * Reads the heartbeat network environment from a properties file into mHbEnv. load must run before
 * getHbEnv returns anything other than HB_ENV_UNINIT.
 */
package com.tencent.tms.remote.socket;

import android.content.Context;

import com.tencent.tms.qube.utils.QubeFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class HeartbeatEtcInfo {
    private static final String TAG = "HeartbeatEtcInfo";

    public static final int HB_ENV_UNINIT = -1;
    public static final int HB_ENV_RELEASE = 0;
    public static final int HB_ENV_TEST = 1;

    public final String KEY_HB_ENVIROMENT = "net_env";

    public int mHbEnv = HB_ENV_UNINIT;

    public void load(Context context) {

        File file = QubeFileUtil.getHeartbeatConfigFile(context);
        // A missing file, or a path that is not a regular file, gives HB_ENV_UNINIT. A file that
        // is present but cannot be read or parsed gives HB_ENV_RELEASE.
        if (file != null && file.exists() && file.isFile()) {

            InputStream is = null;
            try {
                is = new FileInputStream(file);
                Properties pps = new Properties();
                pps.load(is);
                // If "net_env" is absent, Integer.valueOf(null) throws and the catch picks
                // release. A line such as net_env=1 selects HB_ENV_TEST. Any other integer is
                // stored as it is.
                mHbEnv = Integer.valueOf(pps.getProperty(KEY_HB_ENVIROMENT));
            } catch (Exception e) {
                mHbEnv = HB_ENV_RELEASE;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            mHbEnv = HB_ENV_UNINIT;
        }
    }

    public int getHbEnv() {
        return mHbEnv;
    }
}

/*
 * Routes log callbacks from the rtccall library's Logger into TvsLog at the same level: debug,
 * info, warn and error each go to the TvsLog method of the same name, tag first.
 */
package com.tencent.dingdang.speakermgr.util;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.rtccall.util.Logger;

public class RtcCallHelper implements Logger.LogListener {

    @Override
    public void debug(String s, String s1) {
        TvsLog.debug(s, s1);
    }

    @Override
    public void info(String s, String s1) {
        TvsLog.info(s, s1);

    }

    @Override
    public void error(String s, String s1) {
        TvsLog.error(s, s1);

    }

    @Override
    public void warn(String s, String s1) {
        TvsLog.warn(s, s1);
    }
}

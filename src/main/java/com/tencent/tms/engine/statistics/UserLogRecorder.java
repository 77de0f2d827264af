package com.tencent.tms.engine.statistics;

import qrom.component.log.QRomLog;

/**
 * Records which screen the user enters and leaves, in the log.
 */
public class UserLogRecorder {

    private static final String TAG = "UserLogRecorder";

    private static final UserLogRecorder INSTANCE = new UserLogRecorder();

    public static UserLogRecorder getInstance() {
        return INSTANCE;
    }

    public void recordActivityResume(String name) {
        QRomLog.i(TAG, "resume " + name);
    }

    public void recordActivityPause(String name) {
        QRomLog.i(TAG, "pause " + name);
    }
}

// Stand-in for the notify SDK's set-up task for the test servers, posted to its dispatcher. Off
// the SDK there is nothing to set up (its requests follow the WUP stack's environment): it logs
// that it ran.
package com.tencent.notifysdk.wup.manager;

import qrom.component.log.QRomLog;

public final class ContextHolder2 implements Runnable {

    @Override
    public void run() {
        QRomLog.i("ContextHolder2", "notify SDK set up for the test servers");
    }
}

/*
 * Started service that keeps the flashlight on for at most five minutes. onCreate picks a
 * controller by device flag and starts it, a delayed message stops the service, and onDestroy
 * stops the controller.
 */
package com.tencent.qlauncher.flashlight;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.tencent.tms.utils.PublicDeviceUtils;

public class FlashService extends Service implements Handler.Callback {
    public FlashLightController flashLight;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler(Looper.getMainLooper(), this);

        if (PublicDeviceUtils.isMB525 || PublicDeviceUtils.isME525) {
            flashLight = FlashLightController.create(this, FlashLightController.TYPE_HARDWARE);
        } else if (PublicDeviceUtils.isHtcOneX) {
            flashLight = FlashLightController.create(this, FlashLightController.TYPE_HTC);
        } else {
            flashLight = FlashLightController.create(this, FlashLightController.TYPE_CAMERA);
        }
        flashLight.start();
        // 5*60*1000 = 300000 ms; handleMessage then calls stopSelf, which ends in onDestroy.
        handler.sendEmptyMessageDelayed(0, 5*60*1000);
    }

    @Override
    public void onDestroy() {
        // Cancels the timeout, so a service stopped early gets no late stopSelf.
        handler.removeMessages(0);
        flashLight.stop();
        flashLight = null;
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        this.stopSelf();
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service runs only when started.
        return null;
    }
}

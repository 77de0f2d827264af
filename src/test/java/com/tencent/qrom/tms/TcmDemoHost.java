package com.tencent.qrom.tms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import com.tencent.dingdang.speakermgr.SpeakerAppHost;

import stubserver.BackendServer;
import stubserver.PushServant;
import stubserver.PushServer;

/**
 * The device and the servers around the TCM demo under Robolectric: the stand-in back end and push
 * server on loopback with the address setting pointing at them, and the platform's part of the
 * app's life (services the app starts, running-service list, alarms, time).
 */
final class TcmDemoHost {
    final BackendServer backend;
    final PushServer push;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Map<ComponentName, Service> services = new LinkedHashMap<>();

    TcmDemoHost() throws Exception {
        backend = BackendServer.start();
        System.setProperty("qrom.server", backend.address());
        push = backend.get(PushServant.class).pushServer();
        ShadowAlarmManager.setAutoSchedule(true);
        // The device's wall clock starts at the real time, which the app's alarms are set against.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, once the services the app started are up. */
    ActivityController<Activity> launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        waitFor(() -> !services.isEmpty());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(type, main);
        return controller.setup();
    }

    /**
     * Runs the device, in real time, until the condition holds: main-thread work, services the app
     * starts, and the network. False if it does not hold within 20 seconds.
     */
    boolean waitFor(BooleanSupplier condition) throws Exception {
        return waitFor(condition, 20_000);
    }

    private boolean waitFor(BooleanSupplier condition, long realMs) throws Exception {
        long deadline = System.nanoTime() + realMs * 1_000_000L;
        while (true) {
            SpeakerAppHost.startServices(services);
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > deadline) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets device time pass in one-second steps, running what falls due, until the condition
     * holds; false if it does not within maxDeviceMs.
     */
    boolean passUntil(BooleanSupplier condition, long maxDeviceMs) throws Exception {
        for (long passed = 0; passed <= maxDeviceMs; passed += 1000) {
            if (waitFor(condition, 50)) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return false;
    }
}

package com.tencent.tms.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.tms.remote.utils.QubeRemoteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The launcher's static receiver, given the broadcasts the system would deliver to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QubeRemoteStaticReceiverTest {

    /** The receiver's start of the service, carried out as the system would; the start flag it gave. */
    private static int startedService(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QubeRemoteService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(QubeRemoteService.class, started).create().startCommand(0, 1);
        return started.getIntExtra("remote_start_model", 0);
    }

    @Test
    public void wakeupAndNetworkChangeStartTheServiceAndTheCheckCancelsTheAlarmOfAStoppedOne() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        QubeRemoteStaticReceiver receiver = new QubeRemoteStaticReceiver();

        long before = System.currentTimeMillis();
        receiver.onReceive(app, new Intent(QubeRemoteConstants.ACTION_REMOTE_WAKEUP_INTERVAL));
        assertEquals(5, startedService(app));
        // The service, woken by its alarm, sets the next one 6 hours on; it comes back to this
        // receiver in this app.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before + 6 * 60 * 60 * 1000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(QubeRemoteConstants.ACTION_REMOTE_WAKEUP_INTERVAL, fired.getAction());
        assertEquals(app.getPackageName(), fired.getPackage());

        // The alarm goes off: the running engine sets the next one again.
        receiver.onReceive(app, fired);
        assertEquals(5, startedService(app));
        assertEquals(alarm.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(3, startedService(app));

        receiver.onReceive(app, new Intent(QubeRemoteConstants.ACTION_REMOTE_CHECK_SERVIVE_ACTIVE));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}

package qrom.component.push.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TCMReceiverCoreTest {
    private BackendServer backend;

    /** The push service this starts goes to the stand-ins on loopback, not to the hosts the code names. */
    @Before
    public void pointAtStandIns() throws Exception {
        backend = BackendServer.start();
        System.setProperty("qrom.server", backend.address());
    }

    @After
    public void stopStandIns() {
        backend.stop();
    }

    /** A request reaching the app while its push service is down starts the service, with the request's action. */
    @Test
    public void requestStartsTheStoppedService() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("reqMethod", "register");
        bundle.putString("packageName", app.getPackageName());
        Intent request = new Intent("qrom.compoent.tcm.action.req").setPackage(app.getPackageName()).putExtra("Key_Bundle", bundle);

        new TCMReceiver().onReceive(app, request);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("qrom.compoent.tcm.action.start", started.getAction());
        assertEquals(request.getAction(), started.getBundleExtra("Key_Bundle").getString("orignalAction"));
    }
}

/*
 * Checks the push SDK's registration against the back end's push servant. After start, the token
 * the servant holds for the package must equal the one RegisterInfo stores under 3. A further
 * register call must hand back that same token, and unregistering it first succeeds and clears the
 * servant's record, then fails with 104.
 */
package com.tencent.qrom.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qrom.component.push.TCMManager;
import qrom.component.push.TCMRegisterCallback;
import qrom.component.push.TCMUnRegisterCallback;
import qrom.component.push.common.storage.RegisterInfo;
import stubserver.PushServant;

/** The demo registers at start, later registrations reuse the stored token, and it unregisters. */
@RunWith(RobolectricTestRunner.class)
public class TcmRegisterTest {

    @Test
    public void registersReusesTheTokenAndUnregisters() throws Exception {
        TcmDemoHost host = new TcmDemoHost();
        PushServant servant = host.backend.get(PushServant.class);
        String pkg = LauncherApp.getInstance().getPackageName();
        // Waits for both sides, because the servant's record and the local store can be written at
        // different moments and checking only one would race.
        assertTrue(host.waitFor(() -> servant.tokenOf(pkg) != null && RegisterInfo.getInstance().loadValue(3) != null));
        String token = servant.tokenOf(pkg);
        assertEquals(token, RegisterInfo.getInstance().loadValue(3));

        TCMManager manager = LauncherApp.getInstance().getTCMManager();
        AtomicReference<String> reused = new AtomicReference<>();
        // No waiting follows this call, so the check at the end passes only if the callback is
        // answered before register returns.
        manager.register(new TCMRegisterCallback() {
            @Override
            public void onSuccess(String tokenId) {
                reused.set(tokenId);
            }

            @Override
            public void onFailed(int errCode) {
                // A failure is written into the same string, so the equality check shows its error
                // code instead of a null.
                reused.set("failed " + errCode);
            }
        });
        assertEquals(token, reused.get());

        assertEquals("ok", unregister(host, manager, token));
        assertNull(servant.tokenOf(pkg));

        // The token is gone now, so unregistering it again is refused, and the app is told so.
        assertEquals("failed 104", unregister(host, manager, token));
    }

    /** Unregisters the token and waits for the answer: "ok" or "failed CODE". */
    private static String unregister(TcmDemoHost host, TCMManager manager, String token) throws Exception {
        // The unregister answer can arrive later, so the helper pumps the device until either
        // callback sets it; after the 20-second limit the assertion fails instead of returning
        // null.
        AtomicReference<String> answer = new AtomicReference<>();
        manager.unRegister(token, new TCMUnRegisterCallback() {
            @Override
            public void onSuccess() {
                answer.set("ok");
            }

            @Override
            public void onFailed(int errCode) {
                answer.set("failed " + errCode);
            }
        });
        assertTrue(host.waitFor(() -> answer.get() != null));
        return answer.get();
    }
}

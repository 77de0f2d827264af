/*
 * Checks that the speaker's back end lists the app as a controller only while one of its screens
 * is started. The test reaches the home screen with a bound speaker, then pauses and stops that
 * screen, then restarts and resumes it. After each step it waits for the controller count to be
 * above zero, then zero, then above zero again. The count comes from a Context/GetContext message
 * sent for product-1/dsn-1.
 */
package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertTrue;

import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.tskm.MultiTerminalSync;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The first started screen registers the app as a controller of the speaker, the last
 * stopped one unregisters it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundJobTest {

    @Test
    public void theAppControlsTheSpeakerOnlyWhileAScreenIsStarted() throws Exception {
        AppFlows flows = new AppFlows();
        SpeakerAppHost host = flows.host;
        flows.homeWithSpeaker();
        assertTrue(host.waitFor(() -> controllers(host) > 0));

        // After homeWithSpeaker, the last controller in host.screens belongs to the home screen.
        ActivityController<?> home = host.screens.get(host.screens.size() - 1);
        home.pause().stop();
        assertTrue(host.waitFor(() -> controllers(host) == 0));
        home.restart().resume();
        assertTrue(host.waitFor(() -> controllers(host) > 0));
    }

    /** How many controllers the back end has registered for the speaker. */
    private static int controllers(SpeakerAppHost host) {
        // A one-element array lets the callbacks hand their result to the wait below.
        JSONObject[] context = new JSONObject[1];
        new MultiTerminalSync("product-1", "dsn-1").sendMessage("Context", "GetContext", "{}",
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // A reply that is not JSON becomes an empty object, which counts as no
                            // controllers.
                            context[0] = new JSONObject(result);
                        } catch (Exception e) {
                            context[0] = new JSONObject();
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // An error also counts as no controllers, so the waits keep polling rather
                        // than failing at once.
                        context[0] = new JSONObject();
                    }
                });
        try {
            host.waitFor(() -> context[0] != null);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        JSONObject registered = context[0].optJSONObject("MultiControl");
        // The count is the number of keys under "MultiControl": {"MultiControl":{"a":{}}} gives 1,
        // and a reply without it gives 0.
        return registered == null ? 0 : registered.length();
    }
}

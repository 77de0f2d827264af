/*
 * Checks RunnableQueue on the main looper: messages and runnables posted with zero delay run in
 * the order they were posted once the looper idles, and a message whose what value was cancelled
 * never reaches the callback.
 */
package com.tencent.qlauncher.paging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RunnableQueueTest {

    @Test
    public void runsTasksInPostOrderAndDeliversOnlyUncancelledMessages() {
        final List<String> seen = new ArrayList<>();
        Handler.Callback callback = msg -> seen.add("msg" + msg.what);
        RunnableQueue queue = new RunnableQueue(Looper.getMainLooper(), callback);

        queue.postEmptyMessage(1, 0);
        queue.postEmptyMessage(2, 0);
        // Cancelling what 1 before idling drops only that message; message 2 still runs ahead of
        // the runnables because it was posted first.
        queue.cancelMessages(1);
        for (String name : new String[]{"a", "b", "c"}) {
            queue.post(() -> seen.add(name));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("msg2", "a", "b", "c"), seen);
    }
}

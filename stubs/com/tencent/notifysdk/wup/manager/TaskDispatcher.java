// Stand-in for the notify SDK's task dispatcher: runs the tasks posted to it one after another on
// its own thread.
package com.tencent.notifysdk.wup.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}

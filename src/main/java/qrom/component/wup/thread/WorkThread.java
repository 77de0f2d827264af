/*
 * Runs posted callbacks in order on one background thread named wup_work, created lazily on the
 * first getInstance and used as the IP list's work runner.
 */
package qrom.component.wup.thread;

import android.os.Handler;
import android.os.HandlerThread;

import qrom.component.wup.base.IWorkRunner;

/**
 * The component's own background thread.
 */
public class WorkThread implements IWorkRunner {
    private static WorkThread instance;

    private final Handler handler;

    public static synchronized WorkThread getInstance() {
        if (instance == null) {
            instance = new WorkThread();
        }
        return instance;
    }

    private WorkThread() {
        HandlerThread thread = new HandlerThread("wup_work");
        thread.start();
        // getLooper waits until the started thread has its looper, so the handler is bound to that
        // thread.
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}

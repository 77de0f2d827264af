package com.tencent.tvs.common.iplist.util;

/**
 * Runs a resolver's tasks: now on a pool, later by id, or all at once and waiting for them.
 */
public interface Dispatcher {
    /**
     * Drops the pending delayed tasks with this id.
     */
    void cancelMessages(int what);

    void execute(Runnable runnable);

    void postDelayed(Runnable runnable, long delay, int msgId);

    /**
     * Returns when every task has run.
     */
    void executeAndWait(Runnable... runnables);

    /* Names the resolvers call the methods above by. */

    default void cancel(int what) {
        cancelMessages(what);
    }

    default void post(Runnable runnable) {
        execute(runnable);
    }

    default void schedule(Runnable runnable, long delay, int msgId) {
        postDelayed(runnable, delay, msgId);
    }

    default void invokeAll(Runnable... runnables) {
        executeAndWait(runnables);
    }

    default void runAll(Runnable... runnables) {
        executeAndWait(runnables);
    }
}

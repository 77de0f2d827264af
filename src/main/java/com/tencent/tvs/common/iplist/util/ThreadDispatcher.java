/*
 * Dispatcher that runs work on a cached thread pool and times delayed work on a dedicated
 * HandlerThread. postDelayed queues a Message that carries the runnable under a caller-chosen id.
 * MessageCallback hands the runnable to the pool when it is due, and cancelMessages drops pending
 * messages with that id. executeAndWait fans runnables out to the pool and blocks until every one
 * has finished.
 */
package com.tencent.tvs.common.iplist.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadDispatcher implements Dispatcher {
    final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler;

    public ThreadDispatcher(final String tag) {
        final HandlerThread handlerThread = new HandlerThread("ip_list_ht_" + tag);
        handlerThread.start();
        // The callback is fixed at construction, so each message on this handler goes through
        // MessageCallback instead of running on the handler thread.
        this.handler = new Handler(handlerThread.getLooper(), new MessageCallback());
    }

    private static void runTask(final Runnable runnable, final CountDownLatch countDownLatch) {
        try {
            runnable.run();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached even when the task throws, because the Throwable is caught above, so
        // executeAndWait does not hang on a failing task.
        countDownLatch.countDown();
    }

    @Override
    public final void cancelMessages(int what) {
        // Only messages not yet delivered are removed. A runnable already handed to the pool keeps
        // running.
        handler.removeMessages(what);
    }

    @Override
    public final void execute(final Runnable runnable) {
        // submit captures any exception in the returned Future, which is discarded here, so a
        // thrown exception is not reported.
        executor.submit(runnable);
    }

    @Override
    public final void postDelayed(final Runnable runnable, final long delay, final int msgId) {
        handler.sendMessageDelayed(handler.obtainMessage(msgId, runnable), delay);
    }

    @Override
    public final void executeAndWait(final Runnable... runnables) {
        // With no runnables the count starts at zero and await returns at once.
        final CountDownLatch countDownLatch = new CountDownLatch(runnables.length);
        for (final Runnable runnable : runnables) {
            executor.submit(() -> ThreadDispatcher.runTask(runnable, countDownLatch));
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    // Hands delayed messages' runnables over to the executor.
    final class MessageCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            // Running the task on the pool keeps long tasks from delaying the handler thread's
            // delivery of later messages.
            executor.submit((Runnable) msg.obj);
            return true;
        }
    }
}

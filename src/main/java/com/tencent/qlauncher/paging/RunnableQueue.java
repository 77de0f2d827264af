/*
 * Posts Runnables to a Handler while keeping each task reachable through a lock-guarded doubly
 * linked list headed by a sentinel node. The Handler receives only a WeakRunnable, which holds
 * weak references to the task and its node, so the list owned by the queue is what keeps pending
 * tasks alive. If the queue itself becomes unreachable, the tasks may be collected and the posted
 * wrappers then do nothing. Messages go to an optional weakly held Handler.Callback, or otherwise
 * to onMessage.
 */
package com.tencent.qlauncher.paging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RunnableQueue {

    private Lock lock;
    private final QueueNode sentinel;
    private final CallbackHandler handler;

    /**
     * Uses Handler's default constructor, which binds to the calling thread's Looper.
     */
    public RunnableQueue() {
        lock = new ReentrantLock();
        sentinel = new QueueNode(lock, null);
        handler = new CallbackHandler(new WeakReference<RunnableQueue>(this));
    }

    public RunnableQueue(Looper looper) {
        lock = new ReentrantLock();
        sentinel = new QueueNode(lock, null);
        handler = new CallbackHandler(new WeakReference<RunnableQueue>(this), looper);
    }

    public RunnableQueue(Looper looper, Handler.Callback callback) {
        lock = new ReentrantLock();
        sentinel = new QueueNode(lock, null);
        handler = new CallbackHandler(new WeakReference<RunnableQueue>(this), looper, new WeakReference<Handler.Callback>(callback));
    }

    public final boolean post(Runnable task) {
        // Links the task into the list before handing its wrapper to the Handler, so the task is
        // strongly held before it can run.
        return handler.post(enqueue(task));
    }

    private WeakRunnable enqueue(Runnable task) {
        QueueNode node = new QueueNode(lock, task);
        // Inserts right after the sentinel, so the newest node is first in the list; the order in
        // which tasks run is still set by the Handler.
        sentinel.link(node);
        return node.wrapper;
    }

    public final boolean postEmptyMessage(int what, long delay) {
        return handler.sendEmptyMessageDelayed(what, delay);
    }

    public final void cancelMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Override to receive messages sent with postEmptyMessage when no live callback handles them.
     */
    public void onMessage(Message msg) {}

    private static class WeakRunnable implements Runnable {

        private final WeakReference<Runnable> task;
        private final WeakReference<QueueNode> node;

        WeakRunnable(WeakReference<Runnable> task, WeakReference<QueueNode> node) {
            this.task = task;
            this.node = node;
        }

        @Override
        public void run() {
            // Takes strong references first, then unlinks the node before running, so the list no
            // longer holds the task once it starts; a null task means it was collected.
            Runnable runnable = task.get();
            QueueNode node = this.node.get();
            if (node != null) node.unlink();
            if (runnable != null) runnable.run();
        }
    }

    private static class QueueNode {

        private Lock lock;
        private final Runnable task;
        private final WeakRunnable wrapper;
        private QueueNode prev, next;

        /**
         * The node holds the task strongly and owns the single wrapper handed to the Handler.
         */
        public QueueNode(Lock lock, Runnable task) {
            this.lock = lock;
            this.task = task;
            this.wrapper = new WeakRunnable(new WeakReference<Runnable>(task), new WeakReference<QueueNode>(this));
        }

        /**
         * Splices node in between this node and its current next, under the lock shared by all
         * nodes.
         */
        public void link(QueueNode node) {
            lock.lock();
            try
            {
                if (this.next != null) {
                    this.next.prev = node;
                }
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } catch (Exception e) {
            } finally {
                lock.unlock();
            }
        }

        /**
         * Detaches from both neighbours and clears its own links, so a second unlink changes
         * nothing.
         */
        public WeakRunnable unlink() {
            lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                this.next = null;
                this.prev = null;
            } catch (Exception e) {
            } finally {
                lock.unlock();
            }
            return this.wrapper;
        }
    }

    private static class CallbackHandler extends Handler {

        /**
         * Weakly held: the caller must keep its own reference to the callback, or messages fall
         * through to onMessage.
         */
        private WeakReference<Callback> callback;
        private final WeakReference<RunnableQueue> queue;

        public CallbackHandler(WeakReference<RunnableQueue> queue) {
            this.callback = null;
            this.queue = queue;
        }

        public CallbackHandler(WeakReference<RunnableQueue> queue, Looper looper, WeakReference<Callback> callback) {
            super(looper);
            this.callback = callback;
            this.queue = queue;
        }

        public CallbackHandler(WeakReference<RunnableQueue> queue, Looper looper) {
            super(looper);
            this.callback = null;
            this.queue = queue;
        }

        @Override
        public void handleMessage(Message msg) {
            // A live callback takes every message; onMessage gets it only when there is no
            // callback or it was collected.
            if (callback != null) {
                Callback callback = this.callback.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                    return;
                }
            }
            if (queue != null) {
                RunnableQueue queue = this.queue.get();
                if (queue != null) queue.onMessage(msg);
            }
        }
    }
}

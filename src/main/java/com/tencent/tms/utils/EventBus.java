/*
 * Delivers callback events on a thread chosen by a ThreadMode, optionally after a delay. Every
 * post method funnels into handleEvent, which lazily creates one EventHandler per mode in
 * mEventHandlers and forwards the event to it. The event and its arguments may be wrapped in a
 * Reference; PendingEvent resolves them just before the callback runs and silently skips the call
 * if any referent has been cleared. Queued work is carried by PendingEvent objects taken from a
 * shared synchronized pool and returned to it after they run.
 */
package com.tencent.tms.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.Reference;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventBus {

    /**
     * Receives the posted arguments with any Reference arguments already resolved; pArgs is null
     * only when null was posted explicitly as the argument array.
     */
    public interface Event {
        void onEvent(Object[] pArgs);
    }

    /**
     * POST runs inline on the caller; MAIN on the main looper; ASYNC as one pool task per event;
     * SINGLE serially on the pool with duplicates dropped; HANDLER on a private HandlerThread when
     * delayed or posted from main, otherwise inline; BACKGROUND on a serial pool worker when
     * posted from main, otherwise inline.
     */
    public enum ThreadMode {
        POST, MAIN, ASYNC, SINGLE, HANDLER, BACKGROUND
    }

    /**
     * Static entry points go through the lazily created process-wide instance.
     */
    public static void postEvent(Event event, ThreadMode threadMode, Object... args) {
        getInstance().postDelay(event, threadMode, 0L, args);
    }

    public static void postEvent(Reference<? extends Event> event, ThreadMode threadMode, Object... args) {
        getInstance().postDelay(event, threadMode, 0L, args);
    }

    /**
     * uptimeMillis is handed on as a relative delay in milliseconds; only the MAIN and HANDLER
     * handlers use it, the other modes run the event as soon as they can.
     */
    public static void postEventDelay(Event event, ThreadMode threadMode, long uptimeMillis, Object... args) {
        getInstance().postDelay(event, threadMode, uptimeMillis, args);
    }

    public static void postEventDelay(
            Reference<? extends Event> event,
            ThreadMode threadMode,
            long uptimeMillis,
            Object... args) {
        getInstance().postDelay(event, threadMode, uptimeMillis, args);
    }

    /**
     * Dispatches the event according to the given thread mode.
     */
    public void post(Event event, ThreadMode threadMode, Object... args) {
        postDelay(event, threadMode, 0L, args);
    }

    /**
     * Dispatches the event according to the given thread mode.
     */
    public void post(Reference<? extends Event> event, ThreadMode threadMode, Object... args) {
        postDelay(event, threadMode, 0L, args);
    }

    /**
     * Dispatches the event according to the given thread mode.
     */
    public void postDelay(Event event, ThreadMode threadMode, long uptimeMillis, Object... args) {
        // Rejects null at post time; without this check a null event would be accepted and then
        // skipped silently by invoke.
        if (event == null) {
            throw new NullPointerException("The event is null.");
        }
        handleEvent(event, threadMode, args, uptimeMillis);
    }

    /**
     * Dispatches the event according to the given thread mode.
     */
    public void postDelay(Reference<? extends Event> event, ThreadMode threadMode, long uptimeMillis, Object... args) {
        // A reference whose referent is already cleared is rejected here; one that is cleared
        // later, before delivery, makes invoke skip the call without any error.
        if (event == null || event.get() == null) {
            throw new NullPointerException("The event is null.");
        }
        handleEvent(event, threadMode, args, uptimeMillis);
    }

    /**
     * Both overloads meet here with the event typed as Object, so whether it is an Event or a
     * Reference is only settled later in PendingEvent.invoke.
     */
    private void handleEvent(Object event, ThreadMode threadMode, Object[] args, long delay) {

        EventHandler handler;

        // The lock makes lookup and lazy creation atomic, so concurrent first posts for a mode
        // share one handler; for SINGLE and BACKGROUND this is what keeps their single queue
        // serial.
        synchronized (mEventHandlers) {
            handler = mEventHandlers.get(threadMode.ordinal(), null);
            if (handler == null) {
                handler = createEventHandler(threadMode);
                mEventHandlers.append(threadMode.ordinal(), handler);
            }
        }

        // Dispatch happens outside the lock, so a slow inline callback in POST mode does not block
        // posts for other modes.
        handler.handleEvent(event, args, delay);
    }

    /**
     * Carries one event and its arguments through a queue, executor or Handler; run delivers it
     * and then returns this instance to POOL, so nothing may keep using it after run.
     */
    private static final class PendingEvent
            extends Recycles.AbstractRecyclable<PendingEvent>
            implements Runnable {

        /**
         * Unbounded free list shared by every handler; the synchronized wrapper is needed because
         * obtain and recycle are called from posting threads and worker threads alike.
         */
        private static final Recycles.Pool<PendingEvent> POOL = Recycles.synchronizedPool(
                Recycles.newPool(new Recycles.Factory<PendingEvent>() {
                    @Override
                    public PendingEvent newInstance() {
                        return new PendingEvent();
                    }
                }));

        public Object event;
        public Object[] args;
        /**
         * Cached result of hashCode; 0 means not yet computed, and onRecycled resets it so a
         * reused instance does not carry a stale hash.
         */
        public int hashCode;

        public static PendingEvent obtain(final Object event, final Object[] args) {
            final PendingEvent result = POOL.obtain();
            result.event = event;
            result.args = args;
            return result;
        }

        /**
         * Static so the inline modes can deliver without allocating a PendingEvent.
         */
        public static void invoke(final Object event, final Object[] args) {
            final Event event0;
            if (event instanceof Reference) {
                event0 = (Event) ((Reference) event).get();
            } else {
                event0 = (Event) event;
            }
            if (event0 == null) {
                return;
            }
            // Example: args {"a", ref(x)} becomes a new array {"a", x}; if ref was cleared,
            // getArguments returns null and the callback is skipped.
            Object[] args0 = args;
            if (args0 != null) {
                args0 = getArguments(args0);
                if (args0 == null) {
                    return;
                }
            }
            event0.onEvent(args0);
        }

        @Override
        public void run() {
            invoke(event, args);
            // Recycling clears event and args, so it has to come after invoke.
            POOL.recycle(this);
        }

        @Override
        public void onRecycled() {
            event = null;
            args = null;
            hashCode = 0;
        }

        @Override
        public int hashCode() {
            // A combined hash that really is 0 is recomputed on each call rather than cached; the
            // result is the same.
            if (hashCode == 0) {
                // Hashes the resolved referents, matching equals, so two posts that wrap the same
                // Event in different Reference objects hash alike.
                hashCode = hashCode(event) + hashCode(args);
            }
            return hashCode;
        }

        @Override
        public boolean equals(Object o) {
            // The same event with the same arguments, resolved as hashCode resolves them.
            // SingleHandler relies on this to drop duplicates.
            return o instanceof PendingEvent && o.hashCode() == hashCode()
                    && equals(event, ((PendingEvent) o).event) && equals(args, ((PendingEvent) o).args);
        }

        /**
         * Unwraps references at each level, compares Object arrays element by element recursively,
         * and leaves everything else, primitive arrays included, to Arrays.deepEquals.
         */
        private static boolean equals(Object first, Object second) {
            if (first instanceof Reference) {
                first = ((Reference) first).get();
            }
            if (second instanceof Reference) {
                second = ((Reference) second).get();
            }
            if (first instanceof Object[] && second instanceof Object[]) {
                Object[] firstArray = (Object[]) first;
                Object[] secondArray = (Object[]) second;
                if (firstArray.length != secondArray.length) {
                    return false;
                }
                for (int i = 0; i < firstArray.length; i++) {
                    if (!equals(firstArray[i], secondArray[i])) {
                        return false;
                    }
                }
                return true;
            }
            // Wrapping both values in one-element arrays lets deepEquals handle nulls and compare
            // primitive arrays by content; e.g. two distinct int[]{1, 2} are equal.
            return Arrays.deepEquals(new Object[]{first}, new Object[]{second});
        }

        /**
         * Same recurrence as Arrays.hashCode (start at 1, multiply by 31, add each element), but
         * elements go through hashCode(Object) so references and nested arrays are resolved; e.g.
         * {null} gives 31.
         */
        private static int hashCode(Object[] array) {
            if (array == null) {
                return 0;
            }
            int result = 1;
            for (int i = 0; i < array.length; i++) {
                result = 31 * result + hashCode(array[i]);
            }
            return result;
        }

        private static int hashCode(Object object) {
            if (object instanceof Reference) {
                object = ((Reference) object).get();
            }
            if (object == null) {
                return 0;
            }
            // A non-null component type means the value is an array; primitive arrays are then
            // hashed by content according to that type.
            final Class<?> clazz = object.getClass().getComponentType();
            if (clazz == null) {
                return object.hashCode();
            }

            if (!clazz.isPrimitive()) {
                return hashCode((Object[]) object);
            }

            if (clazz.equals(int.class)) {
                return Arrays.hashCode((int[]) object);
            }
            if (clazz.equals(char.class)) {
                return Arrays.hashCode((char[]) object);
            }
            if (clazz.equals(byte.class)) {
                return Arrays.hashCode((byte[]) object);
            }
            if (clazz.equals(long.class)) {
                return Arrays.hashCode((long[]) object);
            }
            if (clazz.equals(short.class)) {
                return Arrays.hashCode((short[]) object);
            }
            if (clazz.equals(float.class)) {
                return Arrays.hashCode((float[]) object);
            }
            if (clazz.equals(double.class)) {
                return Arrays.hashCode((double[]) object);
            }
            // boolean is the only primitive component type left at this point.
            return Arrays.hashCode((boolean[]) object);
        }

        // Resolves referenced arguments; returns null if any of them was cleared.
        private static Object[] getArguments(final Object[] array) {
            Object[] result = null;
            for (int i = 0; i < array.length; i++) {
                final Object hold = array[i];
                if (hold instanceof Reference) {
                    final Object object = ((Reference) hold).get();
                    if (object == null) {
                        return null;
                    }
                    if (result == null) {
                        // The copy is made only at the first reference, so argument arrays without
                        // references are returned as they are; elements before index i are copied
                        // over unchanged.
                        result = new Object[array.length];
                        System.arraycopy(array, 0, result, 0, i);
                    }
                    result[i] = object;
                } else if (result != null) {
                    result[i] = hold;
                }
            }
            return result != null ? result : array;
        }

    }

    /**
     * Strategy for one ThreadMode; delay is in milliseconds and is ignored by implementations that
     * run at once.
     */
    private interface EventHandler {
        void handleEvent(final Object event, final Object[] args, final long delay);
    }

    private static final class DefaultHandler
            implements EventHandler {

        @Override
        public void handleEvent(Object event, Object[] args, long delay) {
            // POST mode: the callback runs synchronously on the posting thread before post
            // returns; delay is not used.
            PendingEvent.invoke(event, args);
        }

    }

    private static final class AsyncHandler
            implements EventHandler {

        @Override
        public void handleEvent(Object event, Object[] args, long delay) {
            // Each event becomes its own pooled task, so ASYNC events may run concurrently and in
            // any order; delay is not used.
            executor.execute(PendingEvent.obtain(event, args));
        }

    }

    private static final class SingleHandler
            implements EventHandler, Runnable {

        /**
         * IDLE or RUNNING; at most one drain task of this handler is scheduled at a time.
         */
        private final AtomicInteger mState = new AtomicInteger(0);
        private final BlockingQueue<PendingEvent> mQueue = new LinkedBlockingQueue<>();

        @Override
        public void handleEvent(Object event, Object[] args, long delay) {
            final PendingEvent pendingEvent = PendingEvent.obtain(event, args);
            // Drop an event equal to one that is still queued.
            if (mQueue.contains(pendingEvent)) {
                // The rejected instance goes straight back to the pool; because run keeps an event
                // queued until its callback returns, a post equal to the event currently running
                // is dropped as well.
                PendingEvent.POOL.recycle(pendingEvent);
            } else {
                postEvent(pendingEvent);
            }
        }

        @Override
        public void run() {
            try {
                PendingEvent event;
                // Peek-then-poll keeps the current event visible to the duplicate check while it
                // runs; events are delivered one at a time in posting order.
                while ((event = mQueue.peek()) != null) {
                    PendingEvent.invoke(event.event, event.args);
                    PendingEvent.POOL.recycle(mQueue.poll());
                }
            } finally {
                // Reset in finally so a throwing callback does not leave the state at RUNNING with
                // no drain task left to clear it.
                mState.set(0);
            }
            // Catches events offered after the last peek returned null but before the reset, which
            // postEvent saw as RUNNING and so did not schedule.
            if (!mQueue.isEmpty() && mState.compareAndSet(IDLE, RUNNING)) {
                executor.execute(this);
            }
        }

        private void postEvent(final PendingEvent pendingEvent) {
            mQueue.offer(pendingEvent);
            // The plain get skips the common RUNNING case cheaply; getAndSet then lets only one of
            // several racing posters schedule the drain.
            if (mState.get() == IDLE && mState.getAndSet(RUNNING) == IDLE) {
                executor.execute(this);
            }
        }

    }

    private static final class BackgoundHandler
            implements EventHandler, Runnable {

        private final AtomicInteger mState = new AtomicInteger(0);
        private final BlockingQueue<PendingEvent> mQueue = new LinkedBlockingQueue<>();

        @Override
        public void handleEvent(Object event, Object[] args, long delay) {
            // Only posts from the main thread are moved to the worker; any other thread runs the
            // callback inline. Delay is not used.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                postEvent(event, args);
            } else {
                PendingEvent.invoke(event, args);
            }
        }

        @Override
        public void run() {
            try {
                PendingEvent event;
                // Waiting up to 5 seconds for more work keeps one pool thread alive across a burst
                // instead of rescheduling for each event; event.run also recycles the event.
                while ((event = mQueue.poll(5L, TimeUnit.SECONDS)) != null) {
                    event.run();
                }
            } catch (InterruptedException e) {
            } finally {
                // Interruption simply ends the drain; the state is then cleared as in
                // SingleHandler.
                mState.set(0);
            }
            // Same re-check as in SingleHandler, for events offered after the final poll timed
            // out.
            if (!mQueue.isEmpty() && mState.compareAndSet(IDLE, RUNNING)) {
                executor.execute(this);
            }
        }

        private void postEvent(final Object event, final Object[] args) {
            mQueue.offer(PendingEvent.obtain(event, args));
            if (mState.get() == IDLE && mState.getAndSet(RUNNING) == IDLE) {
                executor.execute(this);
            }
        }

    }

    private static final class MessageHandler
            extends Handler
            implements EventHandler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleEvent(Object event, Object[] args, long delay) {
            // An undelayed post made on the main thread runs inline, in order with the caller's
            // code; anything else is posted, where a delay of 0 means the next turn of the loop.
            if (delay <= 0L && getLooper() == Looper.myLooper()) {
                PendingEvent.invoke(event, args);
            } else {
                postDelayed(PendingEvent.obtain(event, args), delay);
            }
        }

    }

    /**
     * Delivers on a HandlerThread it starts on demand and quits after a minute without events;
     * mHandler is guarded by this object's monitor.
     */
    private static final class ThreadHandler
            implements Handler.Callback, EventHandler {

        private static final int MESSAGE_QUIT = 0;
        private static final int MESSAGE_EVENT = 1;
        private static final String namePrefix = "EventBus-handlerthread-";
        /**
         * Numbers successive handler threads; each idle quit followed by a new post starts a new
         * thread with the next number.
         */
        private static int mSequence;
        private Handler mHandler;

        @Override
        public void handleEvent(Object event, Object[] args, long delay) {
            // Undelayed posts from any thread other than main run inline on that thread; delayed
            // posts and posts from the main thread go to the handler thread.
            if (delay <= 0L && Looper.getMainLooper() != Looper.myLooper()) {
                PendingEvent.invoke(event, args);
            } else {
                postEvent(event, args, delay);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_QUIT:
                    synchronized (this) {
                        if (mHandler != null) {
                            // mHandler is nulled under the same lock so the next postEvent starts
                            // a fresh thread instead of sending to a quit looper.
                            mHandler.getLooper().quit();
                            mHandler = null;
                        }
                    }
                    break;
                case MESSAGE_EVENT:
                    final PendingEvent hold = (PendingEvent) msg.obj;
                    hold.run();
                    // Quit the idle handler thread after a minute without events.
                    synchronized (this) {
                        // hasMessages looks only at MESSAGE_EVENT, so any queued or delayed event
                        // postpones the quit; e.g. an event delayed by 90 seconds keeps the thread
                        // until it has run.
                        if (mHandler != null && !mHandler.hasMessages(MESSAGE_EVENT)) {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_QUIT, 60000L);
                        }
                    }
                    break;
            }
            return true;
        }

        private void postEvent(Object event, Object[] args, long delay) {

            synchronized (this) {
                if (mHandler == null) {
                    final HandlerThread thread = new HandlerThread(namePrefix + (++mSequence));
                    thread.start();
                    mHandler = new Handler(thread.getLooper(), this);
                }
                // Cancels a pending quit so the thread survives while events keep arriving;
                // holding the lock here means a concurrent quit either finishes first, leaving
                // mHandler null, or runs after this send.
                mHandler.removeMessages(MESSAGE_QUIT);
                // The PendingEvent travels in msg.obj and is recycled by its own run inside
                // handleMessage.
                mHandler.sendMessageDelayed(Message.obtain(
                        mHandler, MESSAGE_EVENT, PendingEvent.obtain(event, args)), delay);
            }
        }

    }

    /**
     * States of the SingleHandler and BackgoundHandler drain tasks.
     */
    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    /**
     * Cached pool shared by ASYNC, SINGLE and BACKGROUND; threads are created on demand and named
     * with a counter starting at 1.
     */
    private static final Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {

        private static final String namePrefix = "EventBus-thread-";
        private final AtomicInteger mSequence = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, namePrefix + mSequence.getAndIncrement());
        }
    });

    /**
     * Handlers keyed by ThreadMode ordinal and created lazily; every access in handleEvent holds
     * this array's monitor.
     */
    private final SparseArray<EventHandler> mEventHandlers = new SparseArray<>(6);
    private static volatile EventBus instance = null;

    /**
     * Double-checked lazy singleton; the volatile field makes the constructed instance visible to
     * threads that skip the lock.
     */
    private static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Called under the mEventHandlers lock, once per mode per EventBus; POST has no case and gets
     * DefaultHandler.
     */
    private static EventHandler createEventHandler(ThreadMode threadMode) {
        switch (threadMode) {
            case MAIN:
                return new MessageHandler(Looper.getMainLooper());
            case ASYNC:
                return new AsyncHandler();
            case SINGLE:
                return new SingleHandler();
            case HANDLER:
                return new ThreadHandler();
            case BACKGROUND:
                return new BackgoundHandler();
        }
        return new DefaultHandler();
    }

}

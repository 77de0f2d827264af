/*
 * Pools objects that link themselves into a free list through next, so pooling needs no extra
 * nodes. RecyclablePool keeps returned objects as a stack threaded through each object's next slot
 * and falls back to a Factory when empty; SynchronizedPool wraps any pool with a lock for use from
 * several threads.
 */
package com.tencent.tms.utils;

public final class Recycles {

    public interface Recyclable<T> {

        /**
         * Stores newValue as the link to the following pooled item and returns the previous link;
         * the pool uses it both to push and to pop.
         */
        T next(T newValue);

        void onRecycled();
    }

    public interface Factory<T extends Recyclable<T>> {
        T newInstance();
    }

    public interface Pool<T extends Recyclable<T>> {
        T obtain();

        void recycle(final T value);
    }

    public static <T extends Recyclable<T>> Pool<T> newPool(final Factory<T> factory) {
        // Integer.MAX_VALUE makes the pool effectively unbounded.
        return new RecyclablePool<T>(factory, Integer.MAX_VALUE);
    }

    public static <T extends Recyclable<T>> Pool<T> newPool(final Factory<T> factory,
            final int maxSize) {
        return new RecyclablePool<T>(factory, maxSize);
    }

    public static <T extends Recyclable<T>> Pool<T> synchronizedPool(final Pool<T> pool) {
        return new SynchronizedPool<T>(pool);
    }

    public static abstract class AbstractRecyclable<T> implements Recyclable<T> {

        private T mNext;

        @Override
        public T next(T newValue) {
            final T oldValue = mNext;
            mNext = newValue;
            return oldValue;
        }
        
        @Override
        public void onRecycled() {
            // none
        }

    }

    private Recycles() {
    }

    private static final class SynchronizedPool<T extends Recyclable<T>> implements Pool<T> {

        private final Pool<T> mPool;

        public SynchronizedPool(final Pool<T> pool) {
            mPool = pool;
        }

        @Override
        public T obtain() {
            // RecyclablePool has no locking of its own, so every call to the wrapped pool goes
            // through its monitor.
            synchronized (mPool) {
                return mPool.obtain();
            }
        }

        @Override
        public void recycle(final T value) {
            synchronized (mPool) {
                mPool.recycle(value);
            }
        }
    }

    private static final class RecyclablePool<T extends Recyclable<T>> implements Pool<T> {

        private final Factory<T> mFactory;
        private final int mMaxSize;
        private T mRoot;
        private int mSize;

        public RecyclablePool(final Factory<T> factory, final int maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("The pool max size must be > 0");
            }
            mFactory = factory;
            mMaxSize = maxSize;
        }

        @Override
        public T obtain() {
            final T result = mRoot;
            if (result != null) {
                // Pops the head: next(null) returns the following item and clears the link, e.g.
                // root A→B gives back A and leaves root B with size one less.
                mRoot = result.next(null);
                mSize--;
                return result;
            }
            return mFactory.newInstance();
        }

        @Override
        public void recycle(final T value) {
            // When the pool is full the value is not kept, but onRecycled still runs so it is
            // reset either way.
            if (mSize < mMaxSize) {
                mSize++;
                value.next(mRoot);
                mRoot = value;
            }
            value.onRecycled();
        }
    }
}

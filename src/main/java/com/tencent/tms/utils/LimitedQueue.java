package com.tencent.tms.utils;

import java.util.LinkedList;

/**
 * A FIFO queue holding at most maxSize elements; adding (or offering) to a full queue drops the
 * oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {

    private final int maxSize;

    public LimitedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > maxSize) {
            super.remove();
        }
        return true;
    }
}

/*
 * Merges two LiveData sources into one value by keeping the latest value from each and passing
 * both to the subclass's combine whenever either source emits. combine runs on every emission when
 * allowPartial is true; otherwise it runs only once both stored values are non-null. The
 * constructor observes the mediator itself, so the sources stay subscribed even with no outside
 * observer.
 */
package com.tencent.dingdang.speakermgr.livedata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

public abstract class DualSourceLiveData<S1, S2, T> extends MediatorLiveData<T> {

    private S1 firstValue;

    private S2 secondValue;

    /**
     * When true, combine may get null for a source that has not emitted yet.
     */
    private final boolean allowPartial;

    public DualSourceLiveData(LiveData<S1> firstSource, LiveData<S2> secondSource,
                              boolean allowPartial) {
        this.allowPartial = allowPartial;
        addSource(firstSource, v -> setFirstValue(v));
        addSource(secondSource, v -> setSecondValue(v));
        // Must run on the main thread, as LiveData requires for observeForever.
        observeForever(DualSourceLiveData::discard);
    }

    // 空观察者，使数据源保持激活
    private static void discard(Object ignored) {

    }

    private void setFirstValue(Object value) {
        this.firstValue = (S1) value;
        emitIfReady();
    }

    private void setSecondValue(Object value) {
        this.secondValue = (S2) value;
        emitIfReady();
    }

    private void emitIfReady() {
        // With allowPartial false, the first source emitting "a" while the second is still null
        // does nothing; once the second emits, combine gets both. A later null from either source
        // blocks calls again.
        if (allowPartial || (firstValue != null && secondValue != null)) {
            combine(firstValue, secondValue);
        }
    }

    protected abstract void combine(S1 first, S2 second);
}

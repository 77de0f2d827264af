/*
 * Delivers each setValue to a single observer at most once. setValue raises a pending flag, and
 * the wrapped observer forwards a value only if it can clear that flag atomically, so LiveData's
 * redelivery of the stored value on restart or re-subscription is skipped. Registering a second
 * observer in either way throws.
 */
package com.tencent.dingdang.speakermgr.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleEventLiveData<T> extends MutableLiveData<T> {
    private AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<T> observer) {
        // hasObservers counts the wrapper added below, so even the same observer cannot be
        // registered twice.
        if (hasObservers()) {
            throw new RuntimeException("EventLiveData has multiple observers registered.");
        }
        super.observe(owner, t -> notifyObserver(observer, t));
    }

    private void notifyObserver(Observer observer, Object t) {
        // Example: after setValue("a") the observer gets "a" and the flag drops; when the owner is
        // started again and LiveData redelivers "a", compareAndSet fails and nothing is passed on.
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }

    @Override
    public void observeForever(Observer<T> observer) {
        if (hasObservers()) {
            throw new RuntimeException("EventLiveData has multiple observers registered.");
        }
        super.observeForever(t -> notifyForeverObserver(observer, t));
    }

    private void notifyForeverObserver(Observer observer, Object t) {
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }

    @Override
    public void setValue(T t) {
        // The flag must be set before super.setValue, because that call dispatches synchronously
        // to active observers.
        pending.set(true);
        super.setValue(t);
    }
}

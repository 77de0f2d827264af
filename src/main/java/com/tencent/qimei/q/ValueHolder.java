/*
 * Wraps one string, fixed at construction, in a type that carries the marker interface.
 */
package com.tencent.qimei.q;

import com.tencent.qimei.u.a.QimeiMarker;

/**
 * 值容器。
 */
public class ValueHolder implements QimeiMarker {

    public final String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}

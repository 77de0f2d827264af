/*
 * Single-method callback that receives a QimeiInfo when one is dispatched.
 */
package com.tencent.qimei.u;

public interface QimeiDispatchListener {
    void onQimeiDispatch(QimeiInfo qimeiInfo);
}

package com.tencent.qimei.u.a;

/**
 * 标识接口。
 */
public interface QimeiMarker {
}

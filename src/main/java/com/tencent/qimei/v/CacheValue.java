package com.tencent.qimei.v;

/**
 * 可按键注册到 CacheRegistry 中的对象。
 */
public interface CacheValue {

}

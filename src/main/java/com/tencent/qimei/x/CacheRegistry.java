/*
 * Process-wide registry mapping string keys to CacheValue objects. The proxies in this package
 * look up entries under "SdkInfo", or under "BizInfo" followed by a biz key.
 */
package com.tencent.qimei.x;

import com.tencent.qimei.v.CacheValue;

import java.util.HashMap;

public class CacheRegistry {

    /**
     * A static plain HashMap without locking, shared by the single instance. put replaces any
     * earlier value for the same key.
     */
    public static final HashMap<String, CacheValue> registry = new HashMap<>();

    public static CacheRegistry getInstance() {
        return Holder.instance;
    }

    private CacheRegistry() {
    }

    /**
     * 注册对象。
     *
     * @param key   对象标识，用于区分对象。
     * @param value 可缓存对象。
     */
    public void register(String key, CacheValue value) {
        registry.put(key, value);
    }

    /**
     * 获取对象。
     *
     * @param key 对象标识，用于区分对象。
     * @return 已注册的对象。
     */
    public CacheValue get(String key) {
        // Returns null for a key that was never registered.
        return registry.get(key);
    }

    private static final class Holder {
        public static final CacheRegistry instance = new CacheRegistry();
    }

}

/*
 * Calls public methods by name through reflection and returns null when the target is null or when
 * the lookup or the call fails.
 */
package com.tencent.dingdang.speakermgr.util;

import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object invokeNoArgs(Object obj, String methodName,
            Class<?>[] paramClazz, Boolean isObj) {
        Object[] args = {};
        return invokeMethod(obj, methodName, null, args);
    }


    public static Object invokeMethod(Object obj, String methodName,
            Class<?>[] paramClazz, Object[] args) {
        if (obj == null) {
            return null;
        }
        Class<?> classType = obj.getClass();
        Object result = null;
        try {
            // getMethod finds only public methods, including inherited ones; a null parameter-type
            // array matches a method with no arguments.
            Method method = classType.getMethod(methodName, paramClazz);
            method.setAccessible(true);
            // An empty argument array is passed as null, which invoke accepts for zero-parameter
            // methods.
            result = method.invoke(obj, args.length == 0 ? null : args);
        } catch (Throwable e) {
            // 反射失败时返回null
        }

        return result;
    }

}

/*
 * Looks up a member declared on a class given by name, makes it accessible, and then calls or
 * assigns it. invokeStaticMethod passes a null target to invokeMethod.
 */
package com.tencent.tms.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on members declared by the named class (private ones too). Any failure gives null,
 * or leaves the field as it was.
 */
public class RefInvoker {

    public static Object invokeStaticMethod(String className, String methodName,
            Class<?>[] paramTypes, Object[] params) {
        return invokeMethod(null, className, methodName, paramTypes, params);
    }

    public static Object invokeMethod(Object target, String className, String methodName,
            Class<?>[] paramTypes, Object[] params) {
        try {
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones, and paramTypes must match exactly.
            Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            // A void method and a failed call both return null, so callers cannot tell them apart.
            return method.invoke(target, params);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setFieldObject(Object target, String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a static field, the target may be null.
            field.set(target, value);
        } catch (Exception e) {
        }
    }
}

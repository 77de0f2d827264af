package com.tencent.tms.host;

import android.content.Context;

import java.lang.reflect.Constructor;

public class ReflectionUtil {

    /**
     * Builds className from the code of the installed package pkg through its constructor taking
     * types.
     */
    public static Object newInstance(Context context, String pkg, String className,
            Class<?>[] types, Object[] args) throws Exception {
        ClassLoader loader = context.createPackageContext(pkg,
                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getClassLoader();
        Constructor<?> constructor = loader.loadClass(className).getDeclaredConstructor(types);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }
}

/*
 * Loads a class by name, finds a public no-argument method, and calls it statically or on a fresh
 * instance made with the default constructor.
 */
package com.norvarel.framework.core.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Calls a no-argument method by class and method name (on a new instance if not static). */
public class ClassUtil {
    public static Object invoke(String className, String method) {
        try {
            Class<?> cls = Class.forName(className);
            Method m = cls.getMethod(method);
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : cls.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Wraps one target for reflective access. method or field first finds a declared member by name,
 * searching from the target's class up through its superclasses; it makes that member accessible
 * and remembers it. call or set then uses the remembered member. A target that is itself a Class
 * is treated as static access, so null is passed as the instance.
 */
package com.selvirel.video.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Small reflection helper: on(target).method(..).call(..) and on(target).field(..).set/get. */
public class Reflector {

    private final Object target;
    private Method method;
    private Field field;

    private Reflector(Object target) {
        this.target = target;
    }

    public static Reflector on(Object target) {
        return new Reflector(target);
    }

    private static Class<?> typeOf(Object target) {
        return target instanceof Class ? (Class<?>) target : target.getClass();
    }

    public Reflector method(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        // Walks up the class chain so that private members of superclasses are found, which
        // getDeclaredMethod alone would miss. The first match, starting from the most derived
        // class, is used.
        for (Class<?> c = typeOf(target); c != null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Requires an earlier successful method() call. An exception thrown by the invoked method
     * comes back wrapped in an InvocationTargetException.
     */
    public Object call(Object[] args) throws Exception {
        return method.invoke(target instanceof Class ? null : target, args);
    }

    public Reflector field(String name) throws NoSuchFieldException {
        for (Class<?> c = typeOf(target); c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public void set(Object value) throws IllegalAccessException {
        field.set(target instanceof Class ? null : target, value);
    }
}

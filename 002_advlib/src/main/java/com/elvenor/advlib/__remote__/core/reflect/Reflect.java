/*
 * Wraps an object so methods can be called by name and chained. call searches the class chain for
 * a declared method whose name and arguments fit, invokes it, and wraps the return value in a new
 * Reflect, which get unwraps.
 */
package com.elvenor.advlib.__remote__.core.reflect;

import java.lang.reflect.Method;

/** Calls methods by name on an object and holds the result. */
public class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /** Calls the public or declared method of that name whose parameters take the arguments. */
    public Reflect call(String name, Object... args) throws Exception {
        // Searches from the object's own class upward, so a subclass method shadows one above it.
        // Among overloads, the first fit returned wins.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    // A void method or a null return yields a Reflect around null, and calling
                    // call on that throws NullPointerException.
                    return new Reflect(m.invoke(object, args));
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        // The argument count must equal the parameter count. A null argument fits any parameter
        // type here, including a primitive, where invoke then rejects it.
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) continue;
            // Primitive parameters are compared as their wrapper types, so an Integer fits an int
            // parameter, but there is no widening: an Integer does not fit a long.
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (!t.isInstance(args[i])) return false;
        }
        return true;
    }

    private static Class<?> box(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == long.class) return Long.class;
        if (p == boolean.class) return Boolean.class;
        if (p == float.class) return Float.class;
        if (p == double.class) return Double.class;
        // Any primitive not handled above maps to Character.
        return p == short.class ? Short.class : p == byte.class ? Byte.class : Character.class;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}

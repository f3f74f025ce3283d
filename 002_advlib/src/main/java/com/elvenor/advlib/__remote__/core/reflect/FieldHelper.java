/*
 * Fluent reflection reader. on stores a target and a fully qualified type name, and getFieldValue
 * walks the class chain upward from the target's own class, returning the first field whose
 * declared type has that exact name.
 */
package com.elvenor.advlib.__remote__.core.reflect;

import java.lang.reflect.Field;

/** Finds the first field of an object (or its superclasses) whose type has the given class name. */
public class FieldHelper {
    private final Object target;
    private final String typeName;

    private FieldHelper(Object target, String typeName) {
        this.target = target;
        this.typeName = typeName;
    }

    public static FieldHelper on(Object target, String typeName) {
        return new FieldHelper(target, typeName);
    }

    /** The field's value; throws NoSuchFieldException when no field has that type. */
    public Object getFieldValue() throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Compares Class.getName exactly, so the name must be fully qualified and match
                // the declared type. A field declared as a supertype or an interface does not
                // match.
                if (f.getType().getName().equals(typeName)) {
                    // Opens private fields before reading them; a null target already throws
                    // NullPointerException in the loop header.
                    f.setAccessible(true);
                    return f.get(target);
                }
            }
        }
        throw new NoSuchFieldException(typeName);
    }
}

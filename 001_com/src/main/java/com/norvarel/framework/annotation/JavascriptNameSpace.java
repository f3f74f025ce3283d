/*
 * A type annotation, kept at runtime, that names the JS namespace a class's bridge apis are
 * exposed under.
 */
package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Namespace of a JS api class; empty means the default namespace. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JavascriptNameSpace {
    String value() default "";
}

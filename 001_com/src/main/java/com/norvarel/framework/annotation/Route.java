/*
 * A type annotation, kept at runtime, that lists a screen's route uris and, optionally,
 * interceptors for them.
 */
package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Route uris of an activity or fragment. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value();

    String[] interceptors() default {};
}

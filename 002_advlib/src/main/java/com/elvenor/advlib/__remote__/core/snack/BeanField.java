/*
 * Field annotation retained at runtime, so reflection can read its optional free-text description.
 */
package com.elvenor.advlib.__remote__.core.snack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Describes a settable field of a bean, for whoever lists its settings. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BeanField {
    String description() default "";
}

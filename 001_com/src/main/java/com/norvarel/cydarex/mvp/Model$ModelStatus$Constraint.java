package com.norvarel.cydarex.mvp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int that holds a Model status (under the name the presenter imports it by). */
@Retention(RetentionPolicy.SOURCE)
public @interface Model$ModelStatus$Constraint {
}

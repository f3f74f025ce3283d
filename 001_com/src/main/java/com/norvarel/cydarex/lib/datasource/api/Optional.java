/*
 * Holds a value that may be null so it can pass through an RxJava Single, which cannot emit null;
 * get() throws NoSuchElementException when the value is empty.
 */
package com.norvarel.cydarex.lib.datasource.api;

import java.util.NoSuchElementException;

public class Optional<M> {

    private final M value;

    public Optional(M value) {
        this.value = value;
    }

    public boolean isPresent() {
        return this.value != null;
    }

    public M get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

}

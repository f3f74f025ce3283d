/*
 * Holds two values of independent types in public final fields, set once by the constructor.
 */
package com.norvarel.cydarex.utils.tuple;

public class Tuple<F, S> {

    public final F first;
    public final S second;

    public Tuple(F first, S second) {
        this.first = first;
        this.second = second;
    }
}

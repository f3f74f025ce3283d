/*
 * Extends Tuple with a third public final field, so it holds three values of independent types.
 */
package com.norvarel.cydarex.utils.tuple;

public class TripleTuple<F, S, T> extends Tuple<F, S> {

    public final T third;

    public TripleTuple(F first, S second, T third) {
        super(first, second);
        this.third = third;
    }
}

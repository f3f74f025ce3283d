/*
 * Extends TripleTuple with a fourth public final field, so it holds four values of independent
 * types.
 */
package com.norvarel.cydarex.utils.tuple;

public class QuaterTuple<F, S, T, FO> extends TripleTuple<F, S, T> {

    public final FO fourth;

    public QuaterTuple(F first, S second, T third, FO fourth) {
        super(first, second, third);
        this.fourth = fourth;
    }
}

/*
 * Pulls the single type argument out of a Call-like return type, so it can be handed to
 * converters.
 */
package com.selvirel.sdk.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

class Utils {

    /** The T of Call&lt;T&gt; / CacheableCall&lt;T&gt;. */
    static Type getResponseType(Type returnType) {
        // A raw Call has no argument to read, so it is rejected.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo>");
        }
        Type type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        // A wildcard resolves to its upper bound; for example, Call<? extends List<User>> yields
        // List<User>.
        if (type instanceof WildcardType) {
            return ((WildcardType) type).getUpperBounds()[0];
        }
        return type;
    }
}

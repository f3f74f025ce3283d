/*
 * Single-method converter from a value of type P to one of type D.
 */
package com.norvarel.cydarex.lib.datasource;

/** Maps one stored model to the model callers use; null drops the item. */
public interface ModelMapping<P, D> {
    D map(P p);
}

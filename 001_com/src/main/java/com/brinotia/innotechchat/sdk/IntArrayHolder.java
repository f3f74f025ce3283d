/*
 * Keeps a single static int array shared across the whole program.
 */
package com.brinotia.innotechchat.sdk;

public class IntArrayHolder {

    /**
     * Null until some caller assigns it.
     */
    public static int[] values;
}

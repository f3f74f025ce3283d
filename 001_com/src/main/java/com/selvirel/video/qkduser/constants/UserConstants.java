/*
 * Holds five public int type codes in two groups, 1001–1003 and 2001–2002.
 */
package com.selvirel.video.qkduser.constants;

public class UserConstants {

    public static final int TYPE_FIRST = 1001;
    public static final int TYPE_SECOND = 1002;
    public static final int TYPE_THIRD = 1003;
    public static final int TYPE_FOURTH = 2001;
    public static final int TYPE_FIFTH = 2002;
}

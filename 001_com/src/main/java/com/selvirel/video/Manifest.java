/*
 * Gathers custom permission name strings as constants, so code can use them by field instead of
 * repeating the literals.
 */
package com.selvirel.video;

public final class Manifest {

	public static final class permission {
        public static final String C2D_MESSAGE_PERMISSION = "com.wk.video.permission.C2D_MESSAGE";
        public static final String PUSH_MESSAGE_PERMISSION = "com.wk.video.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.wk.video.permission.MIPUSH_RECEIVE";
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.wk.video";
	}
}

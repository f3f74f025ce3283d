/*
 * Four social page kinds: plaza, author home, favorites and works.
 */
package com.selvirel.video.social.commom;

import java.io.Serializable;

public enum SocialPageType implements Serializable {
    PLAZA,
    AUTHOR_HOME,
    VIDEO_FAVORITE,
    VIDEO_WORKS;
}

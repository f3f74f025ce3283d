/*
 * Two constants with no extra data; their ordinals are 0 for IMAGES and 1 for VIDEO.
 */
package com.selvirel.sdk.social;

/**
 * Kind of social content: image posts or videos.
 */
public enum SocialType {
    IMAGES,
    VIDEO
}

package com.selvirel.video.qkdbase.widget;

import android.support.v7.widget.DefaultItemAnimator;

/** Item animator of the video lists; callers set the add duration and change animations. */
public class VideoItemAnimator extends DefaultItemAnimator {
}

/*
 * Implements each image-loading controller callback as an empty method. An instance can be passed
 * where a listener is required, or extended to handle only the events needed.
 */
package com.selvirel.video.social.commom;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;

public class ImgControllerListener implements ControllerListener {
    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {

    }

    @Override
    public void onRelease(String id) {

    }
}

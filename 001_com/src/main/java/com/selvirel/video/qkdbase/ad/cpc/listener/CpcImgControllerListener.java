/*
 * Implements Fresco's ControllerListener with all six callbacks left empty, so attaching it to a
 * drawee controller receives image load events without acting on any of them.
 */
package com.selvirel.video.qkdbase.ad.cpc.listener;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;

/**
 * Subclasses can override only the callbacks they need, because each method here does nothing.
 */
public class CpcImgControllerListener implements ControllerListener {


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

/*
 * Flips a view half a turn around its vertical axis. initialize fixes the pivot and a linear
 * interpolator, and applyTransformation turns a camera Y-rotation of up to 180 degrees into each
 * frame's matrix around that pivot.
 */
package com.selvirel.video.qkdbase.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class RotateYAnimation extends Animation {

    int pivotX;

    int pivotY;

    Camera camera = new Camera();

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Both pivot coordinates use half the width, which centres square views: a width of 100
        // gives (50, 50).
        pivotX = pivotY = width / 2;
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        camera.save();

        camera.setLocation(0, 0, 180.0f);

        camera.rotateY(180f * interpolatedTime);

        camera.getMatrix(matrix);

        // Moving to the pivot, rotating and moving back makes the turn happen around the pivot
        // instead of the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();


    }

}

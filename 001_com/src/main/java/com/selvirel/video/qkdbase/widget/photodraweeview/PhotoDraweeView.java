/*
 * Zooms by scaling the whole view about its pivot rather than the drawn image, and keeps the scale
 * clamped to the current ScaleLevel. Every touch event is fed to a pinch detector and a tap
 * detector. Of the image-load callbacks, only final success and failure are acted on, and a
 * successful load resets the zoom first. isZoomed lets an enclosing DragDismissLayout hold off its
 * drag.
 */
package com.selvirel.video.qkdbase.widget.photodraweeview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * An image view that can be pinch-zoomed within its scale level and double-tapped to zoom;
 * a single tap is reported to the OnViewTapListener, and image loads (with the view passed as the
 * load's ControllerListener) to the OnLoadImgListener.
 */
public class PhotoDraweeView extends SimpleDraweeView implements ControllerListener<ImageInfo> {

    public interface OnLoadImgListener {
        void onLoadSuccess();

        void onLoadFailure();
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private OnLoadImgListener loadImgListener;
    private OnViewTapListener viewTapListener;
    private ScaleLevel scaleLevel = ScaleLevel.MIN_MAX;
    /**
     * Current zoom factor. It starts at 1, the minimum of MIN_MAX, and setZoom keeps it inside the
     * level's range.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch factors multiply, so two steps of 1.5 take a scale of 1 to 2.25; setZoom
                // then clamps the result.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the ends of the range: any zoom above the minimum returns to it,
                // otherwise the zoom jumps to the maximum. With MIN_MAX, 1.5 goes to 1 and 1 goes
                // to 3.
                setZoom(scale > scaleLevel.min ? scaleLevel.min : scaleLevel.max);
                return true;
            }
        });
    }

    private void setZoom(float value) {
        // Clamps first, then applies the same factor on both axes so the image keeps its aspect
        // ratio.
        scale = Math.max(scaleLevel.min, Math.min(scaleLevel.max, value));
        setScaleX(scale);
        setScaleY(scale);
    }

    public boolean isZoomed() {
        return scale > scaleLevel.min;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors need the whole event stream, including ACTION_DOWN, which is why this
        // always returns true and consumes every gesture.
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    /** Passed as the load listener of its own image: a new image starts unzoomed. */
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        setZoom(scaleLevel.min);
        if (loadImgListener != null) {
            loadImgListener.onLoadSuccess();
        }
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        if (loadImgListener != null) {
            loadImgListener.onLoadFailure();
        }
    }

    @Override
    public void onRelease(String id) {
    }

    public void setOnLoadImgListener(OnLoadImgListener listener) {
        this.loadImgListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setScaleLevel(ScaleLevel level) {
        this.scaleLevel = level;
        // Re-clamps the current zoom into the new range.
        setZoom(scale);
    }
}

/*
 * Hook that ImageLoader.Request applies to each loaded bitmap before it is shown.
 */
package com.elvenor.advlib.__remote__.framework;

import android.graphics.Bitmap;

/** Changes a loaded picture before it is shown (e.g. rounds its corners). */
public abstract class Transformation {
    public abstract Bitmap transform(Bitmap source);
}

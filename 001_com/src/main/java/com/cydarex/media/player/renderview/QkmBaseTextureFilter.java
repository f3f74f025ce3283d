/*
 * Base for GL filters: a subclass draws an input texture with its own shader in applyFilter, while
 * this class owns the texture the result goes into. setOutputSize only records the wanted size,
 * and the next getUpdatedOuputTextureId call makes or remakes the texture to match. The width and
 * height getters report that size only after that call. All calls must run on the thread that
 * holds the current GL context.
 */
package com.cydarex.media.player.renderview;

import android.opengl.GLES20;

/**
 * A filter that draws an input texture into its own output texture. The output texture follows
 * the size set by setOutputSize and is made again when that size changes.
 */
public abstract class QkmBaseTextureFilter {
    /**
     * -1 means no texture exists yet; mTextureWidth/Height hold the size the current texture
     * really has, which can lag behind mOutputWidth/Height.
     */
    private int mOutputTextureId = -1;
    private int mOutputWidth;
    private int mOutputHeight;
    private int mTextureWidth;
    private int mTextureHeight;

    public QkmBaseTextureFilter() {
    }

    public abstract String getName();

    public abstract void setVars(String[] vars);

    public abstract void applyFilter(int textureId, int textureWidth, int textureHeight, float[] stMatrix);

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public int getUpdatedOuputTextureId() {
        if (mOutputTextureId == -1 || mTextureWidth != mOutputWidth || mTextureHeight != mOutputHeight) {
            if (mOutputTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{mOutputTextureId}, 0);
            }
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
            // null data gives the texture storage of the new size without uploading any pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mOutputTextureId = tex[0];
            mTextureWidth = mOutputWidth;
            mTextureHeight = mOutputHeight;
        }
        return mOutputTextureId;
    }

    public int getUpdatedOuputTextureWidth() {
        return mTextureWidth;
    }

    public int getUpdatedOuputTextureHeight() {
        return mTextureHeight;
    }

    /**
     * Clamps value into [min, max]: fallIn(5, 0, 3) gives 3, and if min exceeds max, min wins.
     */
    public float fallIn(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}

/*
 * Runs one pass of a one-dimensional Gaussian blur on the GPU. It samples an input texture, either
 * an external OES texture or a regular 2D texture chosen at construction, and draws a full-screen
 * quad into a caller-supplied 2D texture attached to its own framebuffer. The constructor compiles
 * the shaders, builds normalized weights from blurRadius and blurSigma, and creates the
 * framebuffer, so it and every later call need a current GL context. updateRadiusAndSigma and
 * updateWHFactor change state that applyFilter uploads on each draw; one instance blurs along one
 * axis only.
 */
package com.cydarex.media.player.renderview;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

// 高斯模糊滤镜：按一个方向做一维卷积，结果渲染到 FBO 绑定的纹理上
public class QkmTexture2DBlurFilter{
    private static final String TAG = "QkmTexture-2DBlur";

    /**
     * Two triangles cover all of clip space. Each vertex has four floats, position then texture
     * coordinate, which gives a 16-byte stride.
     */
    private static final float[] vertexData = {
            // X, Y, U, V
            1.0f,  1.0f, 1.0f, 1.0f,
            -1.0f,  1.0f, 0.0f, 1.0f,
            -1.0f, -1.0f, 0.0f, 0.0f,

            1.0f,  1.0f, 1.0f, 1.0f,
            -1.0f, -1.0f, 0.0f, 0.0f,
            1.0f, -1.0f, 1.0f, 0.0f
    };

    public QkmTexture2DBlurFilter(boolean isOESTexture, boolean isHorizontal, Context context){

        mContext = context;
        mIsTextureOES = isOESTexture;
        if (isHorizontal) {
            // The direction is sent to the shader as an int uniform: 1 for horizontal, 0 for
            // vertical.
            mBlurDirection = 1;
        } else {
            mBlurDirection = 0;
        }
        mBuffer = createBuffer(vertexData);
        // The fragment shader choice must match mIsTextureOES, because applyFilter binds the input
        // to either the external OES target or the 2D target based on the same flag.
        vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, QkmGLUtils.base_vertex_shader);

        if (mIsTextureOES) {
            fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, QkmGLUtils.blur_fragment_shader_oes);
        } else {
            fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, QkmGLUtils.blur_fragment_shader_t2d);
        }

        mShaderProgram = linkProgram(vertexShader, fragmentShader);

        // Field initializers run before this body, so the first kernel uses radius 12 and sigma
        // 12, which gives 25 weights.
        m1DBlurArray = getBlur1DArray(get1DKernalData(blurRadius, blurSigma));
        Log.i(TAG, "m1DBlurArray len = "+m1DBlurArray.length);
        for (int j = 0; j < m1DBlurArray.length; j++) {
            Log.i(TAG, " "+m1DBlurArray[j]);
        }

        // One framebuffer object is created here and reused for every applyFilter call; only its
        // color attachment changes between calls.
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        mFrameBuffer  = frameBuffers[0];
        Log.i(TAG,"mFrameBuffer: "+mFrameBuffer);

    }

    /**
     * Rebuilds the weights only when a value changes. The array length becomes 2*radius+1, and
     * glUniform1fv rejects a count larger than the shader's declared array size. The int sigma is
     * widened to the float field.
     */
    public void updateRadiusAndSigma(int radius, int sigma) {
        if (this.blurRadius != radius || this.blurSigma != sigma) {
            this.blurRadius = radius;
            this.blurSigma = sigma;

            Log.i(TAG,"updateRadiusAndSigma: "+blurRadius+", "+blurSigma);

            m1DBlurArray = getBlur1DArray(get1DKernalData(blurRadius, blurSigma));
            Log.i(TAG, "m1DBlurArray len = "+m1DBlurArray.length);
        }
    }

    /**
     * The factors only scale the width and height uniforms sent to the shader. The viewport and
     * the output texture size are not affected.
     */
    public void updateWHFactor(float widthFactor, float heightFactor) {
        if (this.mWidthFactor != widthFactor || this.mHeightFactor != heightFactor) {
            this.mWidthFactor = widthFactor;
            this.mHeightFactor = heightFactor;

            Log.i(TAG,"updateWHFactor: "+mWidthFactor+", "+mHeightFactor);
        }
    }

    /**
     * Returns 2*size+1 samples of exp(-x²/(2σ²)) / (σ√(2π)) for x from -size to size. For size 1
     * and sigma 1 this gives about 0.242, 0.399, 0.242. Sigma must be nonzero: at zero the centre
     * term is 0/0, which becomes NaN.
     */
    public static float[] get1DKernalData(int size, float sigma) {
        float r, s = 2.0f * sigma * sigma;

        float sum = sigma * (float) Math.sqrt(2 * Math.PI);// 即常数C的值
        float[] kernal = new float[size * 2 + 1];
        int p = 0;
        for (int x = -size; x <= size; x++) {
            r = x * x;
            float v = (float) Math.exp(-r / s) / sum;
            kernal[p++] = v;
        }

        return kernal;
    }

    /**
     * Returns a new array whose entries sum to 1 and leaves the input unchanged, so blurring keeps
     * the overall brightness. Continuing the size-1 example, the sum 0.883 gives 0.274, 0.452,
     * 0.274. A zero sum yields NaN or infinite weights.
     */
    public static float[] getBlur1DArray(float[] blur1DArray) {
        float count_total = 0;
        for (int i = 0; i < blur1DArray.length; i++) {
            count_total += blur1DArray[i];
        }
        float[] matrix = new float[blur1DArray.length];

        for (int i = 0; i < blur1DArray.length; i++) {
            matrix[i] = blur1DArray[i] / count_total;
        }

        return matrix;
    }

    /**
     * get 2D kernal data.
     */
    public static float[][] get2DKernalData(int size, float sigma) {
        // Builds a (2*size+1)-square table of exp(-(x²+y²)/(2σ²)) / (2πσ²), with the row taken
        // from x and the column from y; size 12 gives 25×25.
        float sigmaSquare = 2.0f * sigma * sigma;
        float sigmaPi2 = (float) Math.PI * sigmaSquare;
        float[][] mBicubicTemp = new float[size * 2 + 1][size * 2 + 1];
        int i = 0, j = 0;
        for (int x = -size; x <= size; x++) {
            j = 0;
            for (int y = -size; y <= size; y++) {
                float distance = ((float) (x * x) + (float) (y * y));
                mBicubicTemp[i][j] = (float) Math.exp(-distance / sigmaSquare) / sigmaPi2;
                j++;
            }
            i++;
        }
        return mBicubicTemp;
    }

    /**
     * Normalizes the table so all entries sum to 1 and flattens it row by row. It also writes the
     * normalized values back into the input array and prints each raw value to standard output.
     * The table must be square.
     */
    public static float[] getBlur2DArray(float[][] blur2DArray) {
        float count_total = 0;
        int BlurMaxSize = blur2DArray.length;

        for (int i = 0; i < BlurMaxSize; i++) {
            for (int j = 0; j < BlurMaxSize; j++) {
                count_total += blur2DArray[i][j];
                System.out.print("\t" + blur2DArray[i][j]);
            }
        }
        float[] matrix = new float[BlurMaxSize * BlurMaxSize];
        int k = 0;
        for (int i = 0; i < BlurMaxSize; i++) {
            for (int j = 0; j < BlurMaxSize; j++) {
                blur2DArray[i][j] = blur2DArray[i][j] / count_total;
                matrix[k] = blur2DArray[i][j];
                k++;
            }
        }
        return matrix;
    }


    private Context mContext;
    /**
     * A direct, native-order vertex buffer shared by both attribute pointers; its position is
     * moved during every draw.
     */
    private FloatBuffer mBuffer;
    private int vertexShader = -1;
    private int fragmentShader = -1;
    private int mShaderProgram = -1;
    private boolean mIsTextureOES;
    private int mBlurDirection; //水平或者垂直方向

    /**
     * Locations start at -1 and are looked up again on every applyFilter call.
     */
    private int aPositionLocation = -1;
    private int aTextureCoordLocation = -1;
    private int uTextureMatrixLocation = -1;
    private int uTextureSamplerLocation = -1;

    public static final String POSITION_ATTRIBUTE = "aPosition";
    public static final String TEXTURE_COORD_ATTRIBUTE = "aTextureCoordinate";
    public static final String TEXTURE_MATRIX_UNIFORM = "uTextureMatrix";
    public static final String TEXTURE_SAMPLER_UNIFORM = "uTextureSampler";
    public static final String aBlurParamArray_UNIFORM = "aBlurParamArray";
    public static final String aBlurArrayCount_UNIFORM = "aBlurArrayCount";
    public static final String aTextureWidth_UNIFORM = "aTextureWidth";
    public static final String aTextureHeight_UNIFORM = "aTextureHeight";
    public static final String aBlurDirection_UNIFORM = "aBlurDirection";

    private int aBlurParamArrayLocation = -1;
    private int aBlurArrayCountLocation = -1;
    private int aTextureWidthLocation = -1;
    private int aTextureHeightLocation = -1;
    private int aBlurDirectionLocation = -1;

    private float[] m1DBlurArray = null;

    /**
     * These fields are public, but assigning them directly does not rebuild m1DBlurArray; only
     * updateRadiusAndSigma does.
     */
    public int blurRadius = 12; // 模糊半径，模糊尺寸
    public float blurSigma = 12;
    private float mWidthFactor = 1.0f; // 纹理宽高的缩放因子
    private float mHeightFactor = 1.0f;

    private int mFrameBuffer = -1;

    /**
     * GL reads vertex data from native memory, so the buffer is direct and in native byte order,
     * at 4 bytes per float. The position is reset to 0 so reads start at the first vertex.
     */
    public FloatBuffer createBuffer(float[] vertexData) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(vertexData.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer result = buffer.asFloatBuffer();
        result.put(vertexData, 0, vertexData.length);
        result.position(0);
        return result;
    }

    /**
     * Throws a RuntimeException carrying glGetError only when glCreateShader returns 0; otherwise
     * it compiles the source and returns the handle.
     */
    public int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        } else {
            throw new RuntimeException("Create Shader Failed!" + GLES20.glGetError());
        }
    }

    public int linkProgram(int verShader, int fragShader) {
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, verShader);
            GLES20.glAttachShader(program, fragShader);
            GLES20.glLinkProgram(program);
            GLES20.glUseProgram(program);

            return program;
        } else {
            throw new RuntimeException("Create Program Failed!" + GLES20.glGetError());
        }
    }



    /**
     * oesTextureId is the input, bound to the OES or the 2D target depending on mIsTextureOES;
     * textureId is the output 2D texture, which is attached rather than sampled. The draw uses
     * whatever viewport is current, since none is set here. The default framebuffer is bound again
     * at the end, while the program stays in use.
     */
    public void applyFilter(int oesTextureId, int width, int height, float[] texMatrix, int textureId/*FBO central*/) {
        //告诉GPU使用这个程序进行渲染
        GLES20.glUseProgram(mShaderProgram);

        // 将目标纹理挂到 FBO 的颜色附件上
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // An incomplete framebuffer is only logged; the draw still goes ahead.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if(status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "bind FBO failed！, status: "+status);
        }

        aPositionLocation = GLES20.glGetAttribLocation(mShaderProgram, POSITION_ATTRIBUTE);
        aTextureCoordLocation = GLES20.glGetAttribLocation(mShaderProgram, TEXTURE_COORD_ATTRIBUTE);
        uTextureMatrixLocation = GLES20.glGetUniformLocation(mShaderProgram, TEXTURE_MATRIX_UNIFORM);
        uTextureSamplerLocation = GLES20.glGetUniformLocation(mShaderProgram, TEXTURE_SAMPLER_UNIFORM);
        aBlurParamArrayLocation = GLES20.glGetUniformLocation(mShaderProgram, aBlurParamArray_UNIFORM);
        aBlurArrayCountLocation = GLES20.glGetUniformLocation(mShaderProgram, aBlurArrayCount_UNIFORM);
        aTextureWidthLocation = GLES20.glGetUniformLocation(mShaderProgram, aTextureWidth_UNIFORM);
        aTextureHeightLocation = GLES20.glGetUniformLocation(mShaderProgram, aTextureHeight_UNIFORM);
        aBlurDirectionLocation = GLES20.glGetUniformLocation(mShaderProgram, aBlurDirection_UNIFORM);

        //绑定输入纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (mIsTextureOES) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, oesTextureId);
        }
        // The sampler reads texture unit 0, which matches the glActiveTexture call above.
        GLES20.glUniform1i(uTextureSamplerLocation, 0);

        GLES20.glUniformMatrix4fv(uTextureMatrixLocation, 1, false, texMatrix, 0);

        // The int cast truncates: a width of 1081 with factor 0.5 gives 540.
        int newTextureWidth = (int) ((float) width * mWidthFactor);
        int newTextureHeight = (int) ((float) height * mHeightFactor);

        GLES20.glUniform1fv(aBlurParamArrayLocation, m1DBlurArray.length, m1DBlurArray,0);// 一维卷积参数
        GLES20.glUniform1i(aBlurArrayCountLocation, m1DBlurArray.length);
        GLES20.glUniform1i(aTextureWidthLocation, newTextureWidth);
        GLES20.glUniform1i(aTextureHeightLocation, newTextureHeight);
        GLES20.glUniform1i(aBlurDirectionLocation, mBlurDirection);

        //设置顶点坐标和纹理坐标
        if (mBuffer != null) {
            // Position reads from float 0 and the texture coordinate from float 2 of each
            // four-float vertex, both with a 16-byte stride; six vertices draw the two triangles.
            mBuffer.position(0);
            GLES20.glEnableVertexAttribArray(aPositionLocation);// 启动顶点数组
            GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, mBuffer);
            mBuffer.position(2);
            GLES20.glEnableVertexAttribArray(aTextureCoordLocation);// 启动纹理数组
            GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, mBuffer);

            // 执行绘制
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }

        if (mIsTextureOES) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTextureCoordLocation);

        // Restoring framebuffer 0 sends later drawing back to the default surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    }

}

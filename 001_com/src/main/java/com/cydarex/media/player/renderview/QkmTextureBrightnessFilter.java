/*
 * Draws a brightness-adjusted copy of an input 2D texture into the output texture supplied by the
 * base filter, by rendering a full-screen quad through an offscreen framebuffer. The constructor
 * fills the vertex buffer, compiles and links the shader program and creates the framebuffer, so
 * it needs a current GL context on the calling thread. setVars parses the brightness from text and
 * stores it. Each applyFilter call uploads the stored value as the aBrightness uniform and draws.
 * Afterwards it unbinds the framebuffer, texture and vertex arrays.
 */
package com.cydarex.media.player.renderview;

import android.opengl.GLES20;
import android.util.Log;

import com.cydarex.media.player.utils.QkmLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QkmTextureBrightnessFilter extends QkmBaseTextureFilter{
    public static final String TEXTURE_SAMPLER_UNIFORM = "uTextureSampler";
    public static final String TEXTURE_MATRIX_UNIFORM = "uTextureMatrix";
    public static final String POSITION_ATTRIBUTE = "aPosition";
    public static final String TEXTURE_COORD_ATTRIBUTE = "aTextureCoordinate";
    private int vertexShader = -1;
    private int fragmentShader = -1;
    private int mShaderProgram = -1;
    private int aPositionLocation = -1;
    private int aTextureCoordLocation = -1;
    private int uTextureMatrixLocation = -1;
    private int uTextureSamplerLocation = -1;
    private int mFrameBuffer = -1;
    private static final String TAG = "QkmTexture-brightness";
    /**
     * Offset added to the red, green and blue channels in the shader while alpha is kept. 0 leaves
     * colors unchanged, and 0.5 turns a red of 0.2 into 0.7.
     */
    private float mBrightness = 0.0f;
    public static final String aBrightness_UNIFORM = "aBrightness";
    private int aBrightnessLocation = -1;
    //注意加上 varying vec2 vTextureCoord;
    public static String brightness_fragment_shader_t2d =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform sampler2D uTextureSampler;\n" +
            "uniform float aBrightness;\n"+
            "uniform int aTextureWidth;\n"+
            "uniform int aTextureHeight;\n"+
            "varying vec2 vTextureCoord;\n" +
            "void main()\n" +
            "{\n" +
            "     vec4 textureColor = texture2D(uTextureSampler, vTextureCoord);\n" +
            "     \n" +
            "     gl_FragColor = vec4((textureColor.rgb + vec3(aBrightness)), textureColor.w);" +
            "}\n";
    private FloatBuffer mBuffer = null;

    /**
     * Six vertices of x, y, u, v forming two triangles that cover clip space from -1 to 1. The
     * texture coordinates run over 0 to 1, so the whole input is sampled.
     */
    private static final float[] vertexData = {
            //顶点位置坐标(x, y)   纹理坐标(基于原始纹理)
            //渲染整个屏幕
            //x左负右正  y上正下负
            1f, 1f,     1f, 1f,
            -1f, 1f,    0f, 1f,
            -1f, -1f,   0f, 0f,

            1f, 1f,     1f, 1f,
            -1f, -1f,   0f, 0f,
            1f, -1f,    1f, 0f
    };

    @Override
    public String getName() {
        return  "brightness";
    }

    public FloatBuffer createBuffer(float[] vertex) {
        // Four bytes per float, so the 24 floats take 96 bytes. The GL attribute calls read this
        // direct buffer in native byte order, and position(0) rewinds it after the put.
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertex.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vertex, 0, vertex.length).position(0);
        return buffer;
    }

    public QkmTextureBrightnessFilter() {
        super();

        mBuffer = createBuffer(vertexData);

        vertexShader = QkmGLUtils.loadShader(GLES20.GL_VERTEX_SHADER,
                QkmGLUtils.base_vertex_shader);
        fragmentShader = QkmGLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, brightness_fragment_shader_t2d);
        mShaderProgram = QkmGLUtils.linkProgram(vertexShader, fragmentShader);

        // glGenFramebuffers overwrites the starting element with the new framebuffer name.
        final int array[] = {5};
        GLES20.glGenFramebuffers(1, array, 0);
        mFrameBuffer = array[0];
        Log.i(TAG, "mFrameBuffer: "+mFrameBuffer);
    }
    @Override
    public void setVars(String vars[]){
        // An empty array changes nothing, and a null array throws before reaching the try. Text
        // Float.valueOf cannot parse raises NumberFormatException, which is printed while
        // mBrightness keeps its old value.
        if(vars.length > 0){
            try{
                float new_brightness = Float.valueOf(vars[0]);
                new_brightness = fallIn(new_brightness, 0, 4f);
                // Compared after fallIn, so a repeated input neither changes the field nor logs.
                if(new_brightness != mBrightness){
                    mBrightness = new_brightness;
                    QkmLog.i(TAG, getName() + ", mBrightness: " + mBrightness);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void applyFilter(int textureId, int texture_width, int texture_height, float[] mSTMatrix){
        // 渲染
        GLES20.glViewport(0, 0, getUpdatedOuputTextureWidth(), getUpdatedOuputTextureHeight());
        GLES20.glUseProgram(mShaderProgram);

        int outputTextureId = getUpdatedOuputTextureId();
        // The output texture is reattached on every call, so whatever getUpdatedOuputTextureId
        // returns for this frame becomes the render target of the reused framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        //将fbo所绑定的纹理id 修改为outputTextureId
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, outputTextureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        int fboStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer is only logged; the draw below still runs.
        if (fboStatus != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "bind FBO failed！, status: " + fboStatus);
        }

        // 获取shader里面的变量
        aPositionLocation = GLES20.glGetAttribLocation(mShaderProgram, POSITION_ATTRIBUTE);
        aTextureCoordLocation = GLES20.glGetAttribLocation(mShaderProgram, TEXTURE_COORD_ATTRIBUTE);
        uTextureMatrixLocation = GLES20.glGetUniformLocation(mShaderProgram, TEXTURE_MATRIX_UNIFORM);
        uTextureSamplerLocation = GLES20.glGetUniformLocation(mShaderProgram, TEXTURE_SAMPLER_UNIFORM);
        // Locations are looked up on every call. A name missing from the linked program yields -1,
        // and GL ignores uniform uploads to -1.
        aBrightnessLocation = GLES20.glGetUniformLocation(mShaderProgram, aBrightness_UNIFORM);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTextureSamplerLocation, 0);
        GLES20.glUniformMatrix4fv(uTextureMatrixLocation, 1, false, mSTMatrix, 0);
        GLES20.glUniform1f(aBrightnessLocation, mBrightness);
        if (null != mBuffer) {
            // 赋值顶点坐标
            mBuffer.position(0);
            // A stride of (2 + 2) * 4 = 16 bytes steps one whole vertex. Position 0 starts each
            // vertex at x, and position 2 below starts it at u, 8 bytes in.
            GLES20.glEnableVertexAttribArray(aPositionLocation);
            GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, (2 + 2) * 4, mBuffer);
            // 赋值纹理坐标
            mBuffer.position(2);
            GLES20.glEnableVertexAttribArray(aTextureCoordLocation);
            GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, (2 + 2) * 4, mBuffer);

            // 画图
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTextureCoordLocation);

        // Restoring framebuffer 0 sends later drawing back to the default framebuffer rather than
        // into this filter's output texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}

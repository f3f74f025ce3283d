/*
 * Changes the saturation and brightness of an input 2D texture by multiplying each sampled color
 * by a 4x4 color matrix in the fragment shader. It draws a full-screen quad into the base filter's
 * output texture through an offscreen framebuffer. setVars parses both values and passes them
 * through fallIn with limits 0 and 2. It then rebuilds mColorMatrix with genColorMatrix, which
 * chains a saturation matrix and a channel-scale matrix through matrixmult and transposes the
 * result to column-major order. applyFilter uploads that matrix with intensity fixed at 1 on every
 * draw. The constructor makes GL calls, so it needs a current GL context.
 */
package com.cydarex.media.player.renderview;

import android.opengl.GLES20;
import android.util.Log;

import com.cydarex.media.player.utils.QkmLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class QkmTextureHSLFilter extends QkmBaseTextureFilter{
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
    private static final String TAG = "QkmTexture-hsl";
    private float mSaturation = 1;
    private float mBrightness = 1;
    /**
     * Luminance weights for red, green and blue. They sum to 1.0, so saturatemat keeps a grey
     * color grey at any saturation.
     */
    private final float RLUM=0.3f;
    private final float GLUM=0.59f;
    private final float BLUM=0.11f;
    public static final String mColorMatrix_UNIFORM = "colorMatrix";
    /**
     * Column-major identity, matching the defaults of 1 for saturation and brightness. Until
     * setVars rebuilds it, the shader outputs the sampled color unchanged.
     */
    private float mColorMatrix[] = {1f,0f,0f,0f,0f,1f,0f,0f,0f,0f,1f,0f,0f,0f,0f,1f};
    private int mColorMatrixLocation = -1;
    public static final String mIntensity_UNIFORM = "intensity";
    private int mIntensityLocation = -1;
    //注意加上 varying vec2 vTextureCoord;
    public static String hsl_fragment_shader_t2d =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform sampler2D uTextureSampler;\n" +
                    "uniform int aTextureWidth;\n"+
                    "uniform int aTextureHeight;\n"+
                    "varying vec2 vTextureCoord;\n" +
                    "uniform mat4 colorMatrix;\n"+
                    "uniform float intensity;\n"+
                    "void main()\n" +
                    "{\n" +
                    "     vec4 textureColor = texture2D(uTextureSampler, vTextureCoord);\n" +
                    "     vec4 outputColor = textureColor * colorMatrix;\n" +
                    "     gl_FragColor = (intensity * outputColor) + ((1.0 - intensity) * textureColor);\n"+
                    "}\n";
    private FloatBuffer mBuffer = null;

    /**
     * Two triangles of x, y, u, v vertices spanning clip space -1 to 1 and texture space 0 to 1.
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
        return  "hsl";
    }

    public FloatBuffer createBuffer(float[] vertex) {
        // 24 floats at 4 bytes each give a 96-byte direct buffer in native order, rewound so GL
        // reads from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertex.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vertex, 0, vertex.length).position(0);
        return buffer;
    }

    public QkmTextureHSLFilter() {
        super();
        mBuffer = createBuffer(vertexData);

        vertexShader = QkmGLUtils.loadShader(GLES20.GL_VERTEX_SHADER,
                QkmGLUtils.base_vertex_shader);
        fragmentShader = QkmGLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, hsl_fragment_shader_t2d);
        mShaderProgram = QkmGLUtils.linkProgram(vertexShader, fragmentShader);

        final int array[] = {5};
        GLES20.glGenFramebuffers(1, array, 0);
        mFrameBuffer = array[0];
        Log.i(TAG, "mFrameBuffer: "+mFrameBuffer);
    }
    @Override
    public void setVars(String vars[]){
        // Both values are required: with fewer than two strings nothing changes, and strings past
        // the second are ignored. A parse failure on either string is caught before any field is
        // written.
        if(vars.length > 1){
            try{
                float new_saturation = Float.valueOf(vars[0]);
                float new_brightness = Float.valueOf(vars[1]);

                // The comparison uses the raw parsed values, while the fields hold the results
                // after fallIn.
                if((mSaturation != new_saturation) || (mBrightness != new_brightness)){
                    mSaturation = new_saturation;
                    mBrightness = new_brightness;

                    mSaturation = fallIn(mSaturation, 0f, 2f);
                    mBrightness = fallIn(mBrightness, 0f, 2f);
                    QkmLog.i(TAG, getName() + ", new saturation " + mSaturation + ", new brightness " + mBrightness);

                    // The matrix is rebuilt only here, so applyFilter uploads the same array every
                    // frame until an input changes.
                    mColorMatrix = genColorMatrix(mSaturation, mBrightness);
                    QkmLog.i(TAG, getName() + ", new matrix " + Arrays.toString(mColorMatrix));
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
        // The current output texture is attached to the reused framebuffer on each call, so the
        // draw writes into it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        //将fbo所绑定的纹理id 修改为outputTextureId
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, outputTextureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        int fboStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // A failed status is logged but does not stop the draw.
        if (fboStatus != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "bind FBO failed！, status: " + fboStatus);
        }

        // 获取shader里面的变量
        aPositionLocation = GLES20.glGetAttribLocation(mShaderProgram, POSITION_ATTRIBUTE);
        aTextureCoordLocation = GLES20.glGetAttribLocation(mShaderProgram, TEXTURE_COORD_ATTRIBUTE);
        uTextureMatrixLocation = GLES20.glGetUniformLocation(mShaderProgram, TEXTURE_MATRIX_UNIFORM);
        uTextureSamplerLocation = GLES20.glGetUniformLocation(mShaderProgram, TEXTURE_SAMPLER_UNIFORM);
        mColorMatrixLocation = GLES20.glGetUniformLocation(mShaderProgram, mColorMatrix_UNIFORM);
        // Looked up each call; GL ignores uploads to a location of -1.
        mIntensityLocation = GLES20.glGetUniformLocation(mShaderProgram, mIntensity_UNIFORM);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTextureSamplerLocation, 0);
        GLES20.glUniformMatrix4fv(uTextureMatrixLocation, 1, false, mSTMatrix, 0);
        // Passed with transpose false, so GL reads mColorMatrix as column-major, and GLSL element
        // [i][j] equals genColorMatrix's ret[i][j]. The shader's textureColor * colorMatrix treats
        // the color as a row vector, so output channel j is the sum over i of input channel i
        // times ret[i][j].
        GLES20.glUniformMatrix4fv(mColorMatrixLocation, 1, false, mColorMatrix, 0);
        // With intensity 1, the shader's (intensity * outputColor) + (1 - intensity) *
        // textureColor reduces to the matrix output alone.
        GLES20.glUniform1f(mIntensityLocation, 1f);
        if (null != mBuffer) {
            // 赋值顶点坐标
            mBuffer.position(0);
            GLES20.glEnableVertexAttribArray(aPositionLocation);
            // The 16-byte stride covers one x, y, u, v vertex, and position 2 below points at the
            // u of the first vertex.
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

        // Returns rendering to the default framebuffer once the output texture has been drawn.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Starts from identity, applies saturation, then scales red, green and blue equally by
     * brightness. An equal scale commutes with the saturation matrix, so this order does not
     * change the result. Example: saturation 0 and brightness 2 turn (1, 0, 0) into grey 0.3 per
     * channel, then 0.6.
     */
    private float[] genColorMatrix(float saturation, float brightness){
        // Create a new matrix
        float[][] ret = new float[4][];
        ret[0] = new float[]{1,0,0,0};
        ret[1] = new float[]{0,1,0,0};
        ret[2] = new float[]{0,0,1,0};
        ret[3] = new float[]{0,0,0,1};

        saturatemat(ret, saturation);
        cscalemat(ret,brightness,brightness,brightness);
        // 转置为列主序
        float[] return_array = new float[16];
        // Row i of ret holds the weights of input channel i, and writing ret[i][j] to j * 4 + i
        // stores the matrix column by column. Row and column 3 stay as in identity, so output
        // alpha equals input alpha.
        for(int i = 0; i < ret.length; i++){
            float[] v = ret[i];
            for(int j = 0;j < v.length;j++){
                return_array[j * 4 + i] = v[j];
            }
        }
        return return_array;
    }

    /*
        src1 is left (first) 'src'
        src2 is right(second) 'src'
        dest is 'dest'
        dest = src2 * src1, may be the same array as src2
    */
    private void matrixmult(float[][] src1,float[][] src2,float[][] dest)
    {
        // Callers pass (smat, mat, mat), giving mat = mat * smat, which for the shader's
        // row-vector colors applies smat after mat's existing transform. Results go to temp first
        // because, with dest aliasing src2, writing dest[i][j] directly would overwrite entries of
        // row i still to be read.
        float[][] temp = new float[4][4];

        for (int i = 0; i < 4; i++)
        {
            int dimElem = 4;
            for (int j = 0; j < dimElem; j++)
            {
                temp[i][j] = src2[i][0] * src1[0][j]
                        + src2[i][1] * src1[1][j]
                        + src2[i][2] * src1[2][j]
                        + src2[i][3] * src1[3][j];
            }
        }

        // Copy result into pre-allocated destination matrix
        for (int i = 0; i < 4; i++)
        {
            int dimElem = 4;
            for (int j = 0; j < dimElem; j++)
            {
                dest[i][j] = temp[i][j];
            }
        }
    }

    /**
     * Multiplies the row vector (x, y, z, 1) by matrix, so row 3 acts as a translation. The three
     * results come back through element 0 of newx, newy and newz.
     */
    private void xformpnt(float [][] matrix,float x,float y,float z,float []newx,float []newy,float []newz)
    {

        newx[0] = matrix[0][0]*x + matrix[1][0]*y + matrix[2][0]*z + matrix[3][0];
        newy[0] = matrix[0][1]*x + matrix[1][1]*y + matrix[2][1]*z + matrix[3][1];
        newz[0] = matrix[0][2]*x + matrix[1][2]*y + matrix[2][2]*z + matrix[3][2];
    }

    /**
     * Multiplies mat on the right by a diagonal matrix, so red, green and blue outputs are scaled
     * after mat's transform while alpha keeps a factor of 1. Brightness 1.5 turns a channel of 0.4
     * into 0.6.
     */
    private void cscalemat(float [][] mat, float rscale, float gscale,	float bscale){
        float[][] smat = new float[4][4];

        //make scale matrix
        smat[0][0] = rscale;
        smat[0][1] = 0;
        smat[0][2] = 0;
        smat[0][3] = 0;
        smat[1][0] = 0;
        smat[1][1] = gscale;
        smat[1][2] = 0;
        smat[1][3] = 0;
        smat[2][0] = 0;
        smat[2][1] = 0;
        smat[2][2] = bscale;
        smat[2][3] = 0;
        smat[3][0] = 0;
        smat[3][1] = 0;
        smat[3][2] = 0;
        smat[3][3] = 1;

        //apply to matrix
        matrixmult(smat,mat,mat);
    }

    /**
     * Each output channel becomes (1 - sfact) * (0.3r + 0.59g + 0.11b) plus sfact times its own
     * input. sfact 1 gives identity and 0 gives grey, while sfact 2 turns (1, 0, 0) into (1.7,
     * -0.3, -0.3).
     */
    private void saturatemat(float [][] mat, float sfact){

        float rwgt,gwgt,bwgt;
        float[][] smat = new float[4][4];


        rwgt = (1-sfact)*RLUM;
        gwgt = (1-sfact)*GLUM;
        bwgt = (1-sfact)*BLUM;

        //make saturation matrix
        smat[0][0] = (float) ((1.0 - sfact) * RLUM + sfact);
        smat[0][1] = rwgt;
        smat[0][2] = rwgt;
        smat[0][3] = 0;
        smat[1][0] = gwgt;
        smat[1][1] = gwgt + sfact;
        smat[1][2] = gwgt;
        smat[1][3] = 0;
        smat[2][0] = bwgt;
        smat[2][1] = bwgt;
        smat[2][2] = bwgt + sfact;
        smat[2][3] = 0;
        smat[3][0] = 0;
        smat[3][1] = 0;
        smat[3][2] = 0;
        smat[3][3] = 1;

        //apply to matrix
        matrixmult(smat,mat,mat);
    }


}

/*
 * Holds the GLSL sources of the blur filters and two helpers that compile a shader and link a
 * program. The vertex shader passes positions through unchanged and maps texture coordinates by
 * uTextureMatrix. The two fragment shaders share one body and differ only in sampler type: an
 * external OES image or an ordinary 2D texture.
 */
package com.cydarex.media.player.renderview;

import android.opengl.GLES20;

/** Shader sources and GL helpers shared by the texture filters. */
public class QkmGLUtils {
    public static final String base_vertex_shader =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoordinate;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  vTextureCoord = (uTextureMatrix * aTextureCoordinate).xy;\n" +
            "  gl_Position = aPosition;\n" +
            "}\n";

    /**
     * One blur pass along a single axis. Tap i samples at offset i - aBlurArrayCount/2 texels, so
     * 5 taps reach -2..2 and 4 taps reach -2..1. The sum is not normalized, so the weights must
     * add up to 1 to keep brightness. aBlurDirection 1 steps in x and any other value steps in y.
     * The fixed bound of 64 is there because GLSL ES 1.00 loops need constant limits.
     */
    private static final String BLUR_BODY =
            "uniform float aBlurParamArray[64];\n" +
            "uniform int aBlurArrayCount;\n" +
            "uniform int aTextureWidth;\n" +
            "uniform int aTextureHeight;\n" +
            "uniform int aBlurDirection;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  vec2 step = aBlurDirection == 1 ? vec2(1.0 / float(aTextureWidth), 0.0) : vec2(0.0, 1.0 / float(aTextureHeight));\n" +
            "  int halfCount = aBlurArrayCount / 2;\n" +
            "  vec4 sum = vec4(0.0);\n" +
            "  for (int i = 0; i < 64; i++) {\n" +
            "    if (i >= aBlurArrayCount) break;\n" +
            "    sum += texture2D(uTextureSampler, vTextureCoord + step * float(i - halfCount)) * aBlurParamArray[i];\n" +
            "  }\n" +
            "  gl_FragColor = sum;\n" +
            "}\n";

    /**
     * The extension line must be the first statement, or samplerExternalOES does not compile.
     */
    public static final String blur_fragment_shader_oes =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTextureSampler;\n" + BLUR_BODY;

    public static final String blur_fragment_shader_t2d =
            "precision mediump float;\n" +
            "uniform sampler2D uTextureSampler;\n" + BLUR_BODY;

    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            throw new RuntimeException("Create Shader Failed!" + GLES20.glGetError());
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * On return the program is also the current one, so glUniform calls that follow reach it
     * directly.
     */
    public static int linkProgram(int verShader, int fragShader) {
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            throw new RuntimeException("Create Program Failed!" + GLES20.glGetError());
        }
        GLES20.glAttachShader(program, verShader);
        GLES20.glAttachShader(program, fragShader);
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);
        return program;
    }
}

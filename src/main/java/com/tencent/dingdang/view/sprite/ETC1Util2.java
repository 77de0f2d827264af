/*
 * Wraps the GLES2 calls of the sprite renderer. setupSurface configures the GLSurfaceView before a
 * renderer is set. On the GL thread, createProgram compiles and links the two shaders, genTextures
 * makes texture names and leaves the last one bound, and the upload helpers write a bitmap or an
 * ETC1 image into whichever 2D texture is bound at that moment. The buffer helpers build direct,
 * native-order buffers for vertex and index data handed to GL.
 */
package com.tencent.dingdang.view.sprite;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GLES2 helpers of the sprite renderer: surface set-up, shader program, texture name and the
 * upload of a PNG bitmap or an ETC1 image into the bound 2D texture.
 */
class ETC1Util2 {
    private static final String TAG = "ETC1Util2";

    /** A GLES2 context on a translucent RGBA8888 surface; must run before setRenderer. */
    static void setupSurface(GLSurfaceView view) {
        view.setEGLContextClientVersion(2);
        // Asks for 8 bits for each colour channel and for alpha, a 16-bit depth buffer and no
        // stencil, matching the RGBA_8888 holder format so the surface can be translucent.
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        view.getHolder().setFormat(PixelFormat.RGBA_8888);
        // Places the surface above its window, so its translucent pixels blend over the views
        // beneath.
        view.setZOrderOnTop(true);
    }

    static void bitmapToTexture(int level, Bitmap bitmap) {
        // Uploads into the currently bound GL_TEXTURE_2D at the given mipmap level with border 0.
        // It must run on the thread that owns the GL context.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, level, bitmap, 0);
    }

    static void etc1ToTexture(int level, ETC1Util.ETC1Texture texture) {
        // ETC1 holds no alpha. RGB 565 is the format ETC1Util falls back to when the device lacks
        // ETC1 support and the image has to be decompressed.
        ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, level, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, texture);
    }

    static ETC1Util.ETC1Texture loadTexture(InputStream in) throws IOException {
        try {
            // The stream is closed whether the read succeeds or throws, so the caller hands
            // ownership of it over.
            return ETC1Util.createTexture(in);
        } finally {
            in.close();
        }
    }

    /** The linked program, or 0 when a shader fails to compile or the program to link. */
    static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Either failure returns 0 before any program object is created.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // GL_FALSE is 0, so any non-zero status counts as compiled. The info log is read before
        // the shader is deleted.
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** New texture names; the last one stays bound with linear filtering and edge clamping. */
    static int[] genTextures(int count) {
        int[] textures = new int[count];
        GLES20.glGenTextures(count, textures, 0);
        // Each name gets linear min and mag filtering, so no mipmaps are needed, and edge
        // clamping. Both also let textures of non-power-of-two size work in GLES2.
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        return textures;
    }

    static FloatBuffer createFloatBuffer(float[] values) {
        // Uses four bytes per float in native order, because GL reads this memory directly: 8
        // values take 32 bytes. The position is reset to 0 so GL reads from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    static ShortBuffer createShortBuffer(short[] values) {
        // Uses two bytes per short, with the same native order and reset position as the float
        // buffer.
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}

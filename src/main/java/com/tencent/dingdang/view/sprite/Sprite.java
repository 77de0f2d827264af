/*
 * Draws one textured quad with OpenGL ES 2.0, fed either by a Bitmap (PNG) or by an ETC1 texture
 * whose upper half holds colour and lower half alpha. textureType must be set before init, because
 * createProgram picks the shader pair from it. setViewSize then builds the projection. Each
 * loadTexture call uploads the current image, rebuilds the model matrix from positionX, positionY,
 * rotation and scale, pushes the uniforms and issues the draw. All GL calls must run on the thread
 * that owns the context, and the volatile fields carry pose and image over from other threads.
 */
package com.tencent.dingdang.view.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Sprite {

    /**
     * Quad corners in the order top-left, top-right, bottom-right, bottom-left, spanning -1..1 on
     * x and y at z=0, so before scaling the quad is 2 units on each side.
     */
    private static final float[] VERTICES = {
            -1.0f,  1.0f, 0.0f,
            1.0f,  1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f
    };

    /**
     * Matched by index to VERTICES; the top corners get v=0, so the first row of the uploaded
     * image appears at the top of the quad.
     */
    private static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    /**
     * Two triangles, 0-1-2 and 0-3-2, that share the 0-2 diagonal and together cover the quad.
     */
    private static final short[] INDICES = { 0, 1, 2, 0, 3, 2 };

    private final float[] projectionMatrix = new float[16];
    private final float[] cameraMatrix = new float[16];
    private final float[] modelMatrix = new float[16];

    private int program;
    private int textureWidth;
    private int textureHeight;
    private int viewWidth;
    private int viewHeight;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private ShortBuffer indexBuffer;
    private int textures[];
    private int positionAttrib;
    private int textureCoordAttrib;
    private int projectionMatrixLocation;
    private int cameraMatrixLocation;
    private int modelMatrixLocation;
    private int etcLocation;
    /**
     * The pose and image fields are written outside the GL thread and read there during
     * loadTexture; volatile makes each new value visible to that thread.
     */
    volatile float positionX;
    volatile float positionY;
    volatile float scale = 1.0f;
    volatile float rotation;
    volatile TextureType textureType = TextureType.UNKNOWN;
    volatile Bitmap bitmap;
    volatile ETC1Util.ETC1Texture etc1Texture;
    private Context context;

    Sprite(Context context) {
        this.context = context;
    }

    /**
     * Needs a current GL context and textureType already set; otherwise program stays 0 and no
     * locations are fetched.
     */
    void init() {
        createProgram();
        createBuffers();
        initCamera();
    }

    void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateProjection(width, height);
    }

    void loadTexture() {
        // With an UNKNOWN type or a missing or recycled image, neither branch runs, yet the matrix
        // is still rebuilt and the quad drawn with the texture sizes left from before.
        if (textureType == TextureType.PNG && bitmap != null && !bitmap.isRecycled()) {
            textureWidth = bitmap.getWidth();
            textureHeight = bitmap.getHeight();
            long timeBegin = System.currentTimeMillis();
            ETC1Util2.bitmapToTexture(0, bitmap); //bitmap转纹理
            long timeEnd = System.currentTimeMillis();
            Log.d("@_@", "Bitmap2texture cost: " + (timeEnd - timeBegin) + "ms");
        } else if (textureType == TextureType.ETC1 && etc1Texture != null) {
            textureWidth = etc1Texture.getWidth();
            // the ETC1 image holds the color in its upper half and the alpha in its lower half
            textureHeight = etc1Texture.getHeight() / 2;
            ETC1Util2.etc1ToTexture(0, etc1Texture);
        }
        // Order matters: the model matrix needs the texture size just read, and the uniforms must
        // hold that matrix before draw.
        updateModelMatrix();
        applyUniforms();
        draw();
    }

    /**
     * Each step is guarded so it can run on a partly initialised sprite, and any exception is
     * swallowed. Clearing the buffers only resets their position and limit; nulling bitmap and
     * etc1Texture makes SpriteView.onDrawFrame skip this sprite from then on.
     */
    void release() {
        try {
            if (program > 0) {
                GLES20.glDeleteProgram(program);
                GLES20.glDeleteTextures(1, textures, 0);
            }
            if (vertexBuffer != null) {
                vertexBuffer.clear();
            }
            if (textureBuffer != null) {
                textureBuffer.clear();
            }
            if (indexBuffer != null) {
                indexBuffer.clear();
            }
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
            if (etc1Texture != null) {
                if (etc1Texture.getData() != null) {
                    etc1Texture.getData().clear();
                }
                etc1Texture = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * With an UNKNOWN type neither branch assigns program, so it keeps its previous value; if that
     * is 0, nothing below runs.
     */
    void createProgram() {
        if (textureType == TextureType.PNG) {
            program = ETC1Util2.createProgram(
                    "attribute vec4 a_Position;" +
                            "attribute vec2 a_TextureCoordinate;" +
                            "varying vec2 v_TextureCoordinate;" +
                            "uniform mat4 u_projectionMatrix;" +
                            "uniform mat4 u_cameraMatrix;" +
                            "uniform mat4 u_modelMatrix;" +
                            "void main() {" +
                            "gl_Position = u_projectionMatrix * u_cameraMatrix * u_modelMatrix * a_Position;" +
                            "v_TextureCoordinate = a_TextureCoordinate;" +
                            "}",
                    "precision mediump float;" +
                            "uniform sampler2D u_Texture;" +
                            "varying vec2 v_TextureCoordinate;" +
                            "void main() {" +
                            "gl_FragColor = texture2D(u_Texture, v_TextureCoordinate);" +
                            "}");
        } else if (textureType == TextureType.ETC1) {
            // Scaling v by 0.5 samples the colour half, and adding 0.5 samples the matching texel
            // in the alpha half, whose red channel becomes the output alpha. For example, the
            // bottom corner at v=1 reads colour at 0.5 and alpha at 1.0.
            program = ETC1Util2.createProgram(
                    "attribute vec4 a_Position;" +
                            "attribute vec2 a_TextureCoordinate;" +
                            "varying vec2 v_TextureCoordinate;" +
                            "varying vec2 v_AlphaCoordinate;" +
                            "uniform mat4 u_projectionMatrix;" +
                            "uniform mat4 u_cameraMatrix;" +
                            "uniform mat4 u_modelMatrix;" +
                            "void main() {" +
                            "gl_Position = u_projectionMatrix * u_cameraMatrix * u_modelMatrix * a_Position;" +
                            "v_TextureCoordinate = a_TextureCoordinate * vec2(1.0, 0.5);" +
                            "v_AlphaCoordinate = v_TextureCoordinate + vec2(0.0, 0.5);" +
                            "}",
                    "precision mediump float;" +
                            "uniform sampler2D u_Texture;" +
                            "varying vec2 v_TextureCoordinate;" +
                            "varying vec2 v_AlphaCoordinate;" +
                            "void main() {" +
                            "vec4 color = texture2D(u_Texture, v_TextureCoordinate);" +
                            "color.a = texture2D(u_Texture, v_AlphaCoordinate).r;" +
                            "gl_FragColor = color;" +
                            "}");

        }

        if (program > 0) {
            // glUseProgram must come first because the later glUniform calls write to whichever
            // program is current.
            GLES20.glUseProgram(program);
            etcLocation = GLES20.glGetAttribLocation(program, "u_ETC");
            positionAttrib = GLES20.glGetAttribLocation(program, "a_Position");
            textureCoordAttrib = GLES20.glGetAttribLocation(program, "a_TextureCoordinate");
            projectionMatrixLocation = GLES20.glGetUniformLocation(program, "u_projectionMatrix");
            cameraMatrixLocation = GLES20.glGetUniformLocation(program, "u_cameraMatrix");
            modelMatrixLocation = GLES20.glGetUniformLocation(program, "u_modelMatrix");
            textures = ETC1Util2.genTextures(1);
        }
    }

    private void createBuffers() {
        vertexBuffer = ETC1Util2.createFloatBuffer(VERTICES);
        textureBuffer = ETC1Util2.createFloatBuffer(TEXTURE_COORDS);
        indexBuffer = ETC1Util2.createShortBuffer(INDICES);
    }

    private void initCamera() {
        // Eye at (0,0,3) looking at the origin with +Y up, so the quad plane z=0 lies 3 units in
        // front of the camera.
        Matrix.setLookAtM(cameraMatrix, 0, 0, 0, 3, 0, 0, 0, 0, 1, 0);
    }

    private void updateProjection(int width, int height) {
        // The near plane of 3 matches the camera distance, so the z=0 plane shows x from -ratio to
        // ratio and y from -1 to 1. A 1080x1920 view gives a ratio of 0.5625.
        float ratio = (float) width / height;
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
    }

    private void updateModelMatrix() {
        // Each android.opengl.Matrix call post-multiplies, so vertices are scaled first, then
        // rotated about -Z (clockwise on screen for positive degrees), then moved by
        // positionX/positionY in world units, where one unit is half the view height.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, positionX, positionY, 0.0f);
        Matrix.rotateM(modelMatrix, 0, rotation, 0.0f, 0.0f, -1.0f);
        if (textureWidth > 0 && textureHeight > 0) {
            // Sizes the quad against the view's shorter side. A 540x540 texture in a 1080x1920
            // view gives ratios of 0.5, a quad 1 unit tall, drawn 960 px high; in landscape the
            // texture appears at its own pixel size. Skipped until a texture size is known.
            float base = Math.min(viewWidth, viewHeight);
            float xRatio = textureWidth / base;
            float yRatio = textureHeight / base;
            Matrix.scaleM(modelMatrix, 0, xRatio * scale, yRatio * scale, 1.0f);
        }
    }

    private void applyUniforms() {
        // The matrices go up untransposed because android.opengl.Matrix already stores them
        // column-major, as GLSL expects.
        GLES20.glUniformMatrix4fv(projectionMatrixLocation, 1, false, projectionMatrix, 0);
        GLES20.glUniformMatrix4fv(cameraMatrixLocation, 1, false, cameraMatrix, 0);
        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, modelMatrix, 0);
        GLES20.glUniform1f(etcLocation, textureType == TextureType.ETC1 ? 1.f : 0.f);
    }

    private void draw() {
        try {
            // Attributes are read straight from the client-side buffers, tightly packed (stride
            // 0): 3 floats per position and 2 per texture coordinate.
            GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionAttrib);
            GLES20.glVertexAttribPointer(textureCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordAttrib);
            // Draws the 6 indices as two triangles, then disables both attributes so they are not
            // left enabled after this draw.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GLES20.glDisableVertexAttribArray(positionAttrib);
            GLES20.glDisableVertexAttribArray(textureCoordAttrib);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum TextureType {
        UNKNOWN, PNG, ETC1
    }

}

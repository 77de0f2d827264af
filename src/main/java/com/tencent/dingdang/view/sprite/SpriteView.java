/*
 * Hosts the sprites on a GLSurfaceView that is its own renderer and draws only when a render is
 * requested. On the GL thread, every sprite is initialised when the surface is created and gets
 * the new size on every resize. On each frame the screen is cleared and each sprite with a usable
 * image uploads and draws it. initSprites and recreatePrograms let other threads run sprite setup
 * on the GL thread through queueEvent.
 */
package com.tencent.dingdang.view.sprite;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpriteView extends GLSurfaceView implements GLSurfaceView.Renderer {

    final ArrayList<Sprite> sprites = new ArrayList<>();

    /**
     * The last surface size, kept so sprites set up later through initSprites get the same
     * projection; both are 0 until onSurfaceChanged runs.
     */
    private int width;
    private int height;

    public SpriteView(Context context) {
        super(context);
        init();
    }

    public SpriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ETC1Util2.setupSurface(this);
        setRenderer(this);
        // GLSurfaceView only accepts a render mode after setRenderer, so this line must stay after
        // it.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    void initSprites() {
        if (sprites != null) {
            for (final Sprite sprite : sprites) {
                // Queued rather than run directly because Sprite.init makes GL calls that need the
                // GL thread's context; width and height are read when the task runs, not when it
                // is queued.
                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        sprite.init();
                        sprite.setViewSize(width, height);
                    }
                });
            }
        }
    }

    void recreatePrograms() {
        if (sprites != null) {
            for (final Sprite sprite : sprites) {
                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds only the program and its locations from the sprite's current
                        // textureType; the buffers and camera matrix from init are kept.
                        sprite.createProgram();
                    }
                });
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 0);
        if (sprites != null) {
            for (Sprite sprite : sprites) {
                sprite.init();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.width = width;
        this.height = height;
        if (sprites != null) {
            for (Sprite sprite : sprites) {
                sprite.setViewSize(width, height);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (sprites != null) {
            for (Sprite sprite : sprites) {
                // Only sprites whose image is present, and for PNG not recycled, are drawn, and
                // each one re-uploads its image on every frame.
                if ((sprite.textureType == Sprite.TextureType.PNG && sprite.bitmap != null && !sprite.bitmap.isRecycled())
                        || (sprite.textureType == Sprite.TextureType.ETC1 && sprite.etc1Texture != null)) {
                    sprite.loadTexture();
                }
            }
        }
    }

}

/*
 * Drives GL drawing for a surface whose create, resize and destroy callbacks are each passed on to
 * NativeWrapper and to GlManager surface events. On creation it sets up the transform filter once
 * and builds a draw runnable. The runnable clears the screen, calls nativeDraw and latches any
 * pending SurfaceTexture frames. It also starts a background thread that posts this runnable to
 * GlManager whenever the static mbOnDrawSyncLock flag is clear. The thread sets the flag before
 * posting and the runnable clears it after nativeDraw, so a new draw is posted only once the
 * previous one has passed that point. onFrameAvailable only marks pool textures; the actual
 * latching happens in the runnable or in render().
 */
package com.cydalin.avcodec.test.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import app.log.LogManager;
import app.render.gl.Counter;
import app.render.gl.GlManager;
import app.core.render.gl.Renderer;
import app.render.gl.TexturePool;
import app.render.gl.TextureSurface;
import app.core.render.gl.TransformFilter;

import java.util.List;

public class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener,Renderer {

    /**
     * Guards the transform filter so repeated onSurfaceCreated calls initialise it once, and
     * onSurfaceDestroy releases it only after an init.
     */
    public boolean mInitialized = false;
    public final TransformFilter mTransformFilter = new TransformFilter();

    /**
     * Returns NativeWrapper's ready flag as it is; nothing in this class reads it before the
     * native calls.
     */
    public static boolean IsLibReady() {
        return NativeWrapper.mReady;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Runs on whatever thread delivers the frame, so it only marks the pool's matching
        // texture; a SurfaceTexture not in the pool gives null and is ignored.
        TextureSurface texture = TexturePool.getInstance().findByTexture(surfaceTexture);
        if (texture != null) {
            texture.markFrameAvailable();
        }
    }

    public void onSurfaceChanged(int width, int height) {
        LogManager.debug("GlRender", "GLESRenderImpl : onSurfaceChanged : width = " + width + ", height = " + height);
        GLES20.glViewport(0, 0, width, height);
        GlManager.getInstance().dispatchSurfaceEvent(1, width, height);
        NativeWrapper.nativeResize(width, height);
    }

    public void onSurfaceCreated(int width, int height) {
        LogManager.debug("GlRender", "GLESRenderImpl : onSurfaceCreated : width = " + width + ", height = " + height);
        GLES20.glViewport(0, 0, width, height);
        if (!mInitialized) {
            mTransformFilter.init(false);
            mInitialized = true;
        }
        GlManager.getInstance().dispatchSurfaceEvent(0, width, height);
        // nativeInit comes before nativeResize so the native side receives the size after it has
        // been initialised.
        NativeWrapper.nativeInit();
        NativeWrapper.nativeResize(width, height);
        nleDrawRunnable = new Runnable() {
            public void run() {

                // glClear
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // nleDraw
                NativeWrapper.nativeDraw();
                // Cleared right after nativeDraw rather than at the end, so the draw thread can
                // queue the next draw while textures are still being latched below.
                mbOnDrawSyncLock = false;
                // update textures
                List<TextureSurface> textures = TexturePool.getInstance().getAvailableTextures();
                if (textures != null) {
                    for (int i = 0; i < textures.size(); i++) {

                        TextureSurface texture = textures.get(i);
                        // Each texture gets its own try, so one failing updateTexImage is logged
                        // and the remaining textures are still latched.
                        try {
                            texture.updateTexImage();
                        } catch (Exception ign) {
                            ign.printStackTrace();
                        }
                    }
                }

            }
        };

        // Posts the next draw as soon as the previous one has finished
        if (mDrawThread != null) {
            // A repeated onSurfaceCreated stops the earlier thread first; otherwise two threads
            // would post draws.
            mDrawThread.interrupt();
        }
        // Reset so the new thread posts at once, even if a draw queued before re-creation never
        // ran to clear the flag.
        mbOnDrawSyncLock = false;
        mDrawThread = new Thread(new Runnable() {
            @Override
            public void run() {



                // The loop ends either when the interrupt flag is seen here or when sleep throws
                // InterruptedException, which breaks out below.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        if (!mbOnDrawSyncLock) {
                            mbOnDrawSyncLock = true;
                            GlManager.getInstance().postRunnable(nleDrawRunnable, true);
                        } else {
                            // Polls every 10 ms while a posted draw has not yet reached
                            // nativeDraw's end.
                            Thread.sleep(10);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    Thread.yield();
                }
            }
        });
        mDrawThread.start();
    }
    /**
     * Static, so it is shared by every VideoRenderer instance; volatile so the GL thread's reset
     * is seen by the draw thread.
     */
    public static volatile boolean mbOnDrawSyncLock = false;
    public Runnable nleDrawRunnable;
    private Thread mDrawThread;
    public void onSurfaceDestroy() {
        LogManager.debug("GlRender", "GLESRenderImpl : onSurfaceDestroy");
        // Stops further posting, but a draw already handed to GlManager is not withdrawn here.
        if (mDrawThread != null) {
            mDrawThread.interrupt();
            mDrawThread = null;
        }
        GlManager.getInstance().dispatchSurfaceEvent(2, 0, 0);
        if (mInitialized) {
            mTransformFilter.release();
            mInitialized = false;
        }
    }

    /**
     * Latches pending textures, draws the filter with the counter value, then notifies GlManager's
     * lock and sends surface event 3; the result is always 0.
     */
    public int render(Counter counter) {
        // update textures
        List<TextureSurface> textures = TexturePool.getInstance().getAvailableTextures();
        if (textures != null) {
            for (int i = 0; i < textures.size(); i++) {
                TextureSurface texture = textures.get(i);
                try {
                    texture.updateTexImage();
                } catch (Exception ign) {
                    ign.printStackTrace();
                }
            }
        }



        mTransformFilter.draw(counter.value, 1.0f, 1.0f, 1.0f, 1.0f);
        GlManager.getInstance().notifyLock();
        GlManager.getInstance().dispatchSurfaceEvent(3, 0, 0);
        return 0;
    }

}

/*
 * Receives new-frame callbacks from SurfaceTextures and flags the matching RenderTexturePool entry
 * so the render side can pick it up. It also starts a KNLESvcThread when none exists or the
 * previous one is no longer alive.
 */
package app.render.thread;

import android.graphics.SurfaceTexture;

import com.cydalin.jni.KNLESvcThread;

import app.render.gl.TextureSurface;

public class FrameListener implements SurfaceTexture.OnFrameAvailableListener {
    public KNLESvcThread svcThread;

    public void startSvcThread() {
        if (svcThread == null || !svcThread.isAlive()) {
            svcThread = new KNLESvcThread();
            svcThread.start();
        }
    }

    @Override public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        TextureSurface presentFrame =
                RenderTexturePool.getInstance().findByTexture(surfaceTexture);
        if (presentFrame != null) {
            presentFrame.markFrameAvailable();
        }
    }
}

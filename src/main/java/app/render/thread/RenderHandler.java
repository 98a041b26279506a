/*
 * Handles messages on a GlesThread's looper and holds both the thread and the frame listener
 * through weak references. Code 3 releases the render surface. Code 4 prepares every
 * RenderTexturePool texture with the frame listener. Code 5 makes the render surface current and
 * drains queued tasks. Other codes are ignored.
 */
package app.render.thread;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler {
    //frame回调
    public WeakReference<FrameListener> frameListener;
    //当前gl线程
    public WeakReference<GlesThread> glThread;

    public RenderHandler(GlesThread thread) {
        glThread = new WeakReference<>(thread);
    }

    public GlesThread getGlThread() {
        if (glThread != null) {
            return glThread.get();
        }
        return null;
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = new WeakReference(listener);
    }

    /**
     * 处理消息
     */
    @Override public void handleMessage(Message msg) {
        GlesThread glesThread = getGlThread();
        if (glesThread == null) {
            return;
        }
        switch (msg.what) {
            case 3:
                glesThread.releaseSurface();
                break;
            case 4:
                // Requires setFrameListener before message 4; RenderManager.start() sets the
                // listener before sending 4.
                if (frameListener.get() != null) {
                    RenderTexturePool.getInstance().prepare(frameListener.get());
                }
                break;
            case 5:
                if (glesThread.getRenderSurface() != null) {
                    glesThread.getRenderSurface().makeCurrent();
                    glesThread.drainTasks();
                }
                break;
        }
    }
}

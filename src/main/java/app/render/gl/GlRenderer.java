package app.render.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

/**
 * The handler of the GL thread. Message 1 replaces the window the preview draws into (releasing
 * the previous one), message 2 reports a new size of the current window; arg1 and arg2 carry the
 * width and height, obj the Surface or SurfaceTexture. Both tell GlManager's surface listeners.
 */
public class GlRenderer extends Handler {
    public final GlThread glThread;
    public ReadyFlag readyFlag;
    public volatile boolean ready;

    /**
     * Built on the GL thread, whose looper it handles.
     */
    public GlRenderer(GlThread thread) {
        super(Looper.myLooper());
        this.glThread = thread;
    }

    public void setReadyFlag(ReadyFlag flag) {
        this.readyFlag = flag;
        if (flag != null) {
            flag.setReady(ready);
        }
    }

    public void flush() {
        GLES20.glFlush();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                WindowSurface window = msg.obj instanceof Surface
                        ? new WindowSurface(glThread.eglCore, (Surface) msg.obj)
                        : new WindowSurface(glThread.eglCore, (SurfaceTexture) msg.obj);
                glThread.setWindowSurface(window);
                window.makeCurrent();
                setReady(true);
                GlManager.getInstance().dispatchSurfaceEvent(0, msg.arg1, msg.arg2);
                break;
            case 2:
                GlManager.getInstance().dispatchSurfaceEvent(1, msg.arg1, msg.arg2);
                break;
            default:
                break;
        }
    }

    private void setReady(boolean value) {
        ready = value;
        if (readyFlag != null) {
            readyFlag.setReady(value);
        }
    }
}

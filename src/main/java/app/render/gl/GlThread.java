/*
 * Runs a looper thread that owns one EGL context, built from sharedContext and flags. run()
 * creates the core and a 1x1 pbuffer, makes the pbuffer current, publishes the renderer under
 * lock, then loops until the looper quits and releases everything. Other threads call getRenderer,
 * which blocks until that publication, before they touch eglCore or post work. Tasks reach the
 * thread through the renderer handler. A window surface set later replaces the pbuffer as the
 * drawing target.
 */
package app.render.gl;

import android.opengl.EGLContext;
import android.os.Looper;
import android.view.Surface;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The preview GL thread: a looper thread with its own EGL context (shared with sharedContext),
 * current on an offscreen buffer until a window arrives through GlRenderer. Tasks run on it
 * through runOnThread and queueRunnable.
 */
public class GlThread extends Thread {
    public final EGLContext sharedContext;
    public final int flags;
    /**
     * Guards publication of renderer: run() notifies on it, getRenderer waits on it.
     */
    public final Object lock = new Object();
    /**
     * Volatile because getRenderer returns it after leaving the lock.
     */
    public volatile GlRenderer renderer;
    public EglCore eglCore;
    public PbufferSurface offscreenSurface;
    public WindowSurface windowSurface;

    public GlThread(EGLContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
        setName("GLPreview");
    }

    @Override
    public void run() {
        // Must precede new GlRenderer, whose constructor binds to Looper.myLooper() and would get
        // no looper otherwise.
        Looper.prepare();
        eglCore = new EglCore(sharedContext, flags);
        // A 1x1 pbuffer gives the context something to be current on before any window exists, so
        // GL work posted early still has a current context.
        offscreenSurface = new PbufferSurface(eglCore, 1, 1);
        offscreenSurface.makeCurrent();
        // Set only after eglCore and offscreenSurface exist, so a waiter that sees a non-null
        // renderer through the lock also sees both.
        synchronized (lock) {
            renderer = new GlRenderer(this);
            lock.notifyAll();
        }
        // Blocks until the looper quits; the cleanup below then runs on this thread, where the
        // context is current.
        Looper.loop();
        // Surfaces are released before the core they were created from.
        if (windowSurface != null) {
            windowSurface.release();
        }
        offscreenSurface.release();
        eglCore.release();
    }

    /**
     * Waits until run() has created the renderer; null when the thread is not running.
     */
    public GlRenderer getRenderer() {
        synchronized (lock) {
            // Before start() or after the thread ends, isAlive is false and the loop exits with
            // null; the 100 ms timeout rechecks isAlive in case no notify ever comes.
            while (renderer == null && isAlive()) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                    // Keeps the interrupt status for the caller; the null makes runOnThread throw
                    // IllegalStateException.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        return renderer;
    }

    public <T> T runOnThread(Callable<T> callable) throws InterruptedException, ExecutionException {
        GlRenderer handler = getRenderer();
        if (handler == null) {
            throw new IllegalStateException("GL thread has not been started");
        }
        FutureTask<T> task = new FutureTask<>(callable);
        // Run directly on the GL thread itself: posting and then calling get() would block the
        // looper waiting on its own queue.
        if (Thread.currentThread() == this) {
            task.run();
        } else {
            handler.post(task);
        }
        // Rethrows any exception of the callable wrapped in ExecutionException.
        return task.get();
    }

    public void queueRunnable(Runnable runnable, boolean wait) {
        if (wait) {
            try {
                runOnThread(() -> {
                    runnable.run();
                    return null;
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // With wait set, a failure of the runnable surfaces as IllegalStateException
                // carrying the original cause.
                throw new IllegalStateException(e.getCause());
            }
        } else {
            // Without wait, the runnable is dropped silently when no renderer exists.
            GlRenderer handler = getRenderer();
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    public EGLContext getEglContext() {
        // Called only for its wait, so eglCore has been assigned when read.
        getRenderer();
        return eglCore == null ? null : eglCore.getEglContext();
    }

    /**
     * The EGL core of the preview context.
     */
    public EglCore getPreviewEglContext() {
        getRenderer();
        return eglCore;
    }

    public WindowSurface createWindowSurface(Surface surface) {
        getRenderer();
        return new WindowSurface(eglCore, surface);
    }

    /**
     * Releases any previous window before keeping the new one; GlRenderer makes the new one
     * current right after.
     */
    public void setWindowSurface(WindowSurface surface) {
        if (windowSurface != null) {
            windowSurface.release();
        }
        windowSurface = surface;
    }

    /**
     * The window when there is one, else the offscreen buffer.
     */
    public RenderSurface getCurrentSurface() {
        return windowSurface != null ? windowSurface : offscreenSurface;
    }
}

/*
 * Owns one GL thread, built with a null shared context and mode 2, and routes work, surfaces and
 * listener events to it. start() creates the thread once under lock, and every later call reaches
 * it through getPreviewThread(), so getGlThread(), getPreviewThread(), getRenderer() and
 * getOffscreenRenderer() all resolve to that same thread and its renderer. Surfaces reach the
 * renderer as Handler messages. postRunnable only queues work once the thread is alive and the
 * shared ready flag reports ready. dispatchSurfaceEvent fans surface events out to the registered
 * callbacks by integer code.
 */
package app.render.gl;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.view.Surface;

import render.surface.SurfaceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * gl线程管理
 */
public class GlManager {

    /**
     * gl线程
     */
    public GlThread glThread;

    /**
     * 同步状态
     */
    public volatile boolean started = false;

    /**
     * Guards start() and is the monitor woken by notifyLock().
     */
    public final Object lock = new Object();

    /**
     * Registered surface callbacks. Dispatch iterates over a copy, so a callback may add or remove
     * listeners while an event is being delivered.
     */
    public final List<SurfaceCallback> listeners = new ArrayList<>();

    /**
     * The one flag instance checked by postRunnable and handed to the renderer by attachReadyFlag.
     */
    public final ReadyFlag readyFlag = new ReadyFlag();

    public GlManager() {}

    /**
     * Returns the holder's instance, which is created when the holder class is first used.
     */
    public static GlManager getInstance() {
        return GlManagerHolder.getInstance();
    }

    /**
     * gl线程单例
     */
    public static class GlManagerHolder {
        public static final GlManager INSTANCE = new GlManager();

        public static GlManager getInstance() {
            return GlManagerHolder.INSTANCE;
        }
    }

    /**
     * Queues only when the runnable is non-null, the thread exists and is alive, and the ready
     * flag is set. It returns false otherwise, so callers can tell the task was dropped. wait is
     * passed through to the thread's queue.
     */
    public boolean postRunnable(Runnable runnable, boolean wait) {
        if (runnable != null) {
            GlThread previewThread = getPreviewThread();
            if (previewThread != null && previewThread.isAlive() && getReadyFlag().isReady()) {
                previewThread.queueRunnable(runnable, wait);
              return true;
            }
        }
        return false;
    }

    /**
     * 提交任务到预览gl线程
     */
    public <T> T runOnRenderThread(Callable<T> callable) throws InterruptedException, ExecutionException {
        // Throws before delegating if start() has not produced a thread.
        GlThread glThread = getPreviewThread();
        if (glThread == null) {
            throw new IllegalStateException("Non gles preview thread");
        }
        return glThread.runOnThread(callable);
    }

    /**
     * 提交任务到gl线程
     */
    public <T> T runOnGlThread(Callable<T> callable) throws InterruptedException, ExecutionException {
        // Same path as runOnRenderThread, because getGlThread() returns the preview thread; only
        // the error message differs.
        GlThread glThread = getGlThread();
        if (glThread == null) {
            throw new IllegalStateException("Non gles thread");
        }
        return glThread.runOnThread(callable);
    }

    /**
     * 渲染状态回调
     * @param event 0 创建 1 改变 2 销毁 3 更新
     */
    public void dispatchSurfaceEvent(int event, int width, int height) {
        // Codes outside 0 to 3 and null entries are skipped. For example, dispatchSurfaceEvent(1,
        // 1920, 1080) calls onSurfaceChanged(1920, 1080) on each listener, while codes 2 and 3
        // ignore width and height.
        for (SurfaceCallback l : new ArrayList<>(listeners)) {
            if (null != l) {
                switch (event) {
                    case 0:
                        l.onSurfaceCreated(width, height);
                        break;
                    case 1:
                        l.onSurfaceChanged(width, height);
                        break;
                    case 2:
                        l.onSurfaceDestroy();
                        break;
                    case 3:
                        l.onSurfaceUpdate();
                        break;
                }
            }
        }
    }

    /**
     * contains() compares with equals, so adding the same callback twice registers it once.
     */
    public void addListener(SurfaceCallback l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(SurfaceCallback l) {
        listeners.remove(l);
    }

    /**
     * 启动
     */
    public void start() {
        // The lock together with the started check means repeated or concurrent calls create one
        // thread at most.
        synchronized (lock) {
            if (started) {
                return;
            }
            createThread();
            started = true;

        }
    }

    /**
     * 创建gl线程
     */
    public final void createThread() {
        // A failure to construct or start the thread is only printed, so glThread may afterwards
        // be null or not running.
        try {
            glThread = new GlThread(null, 2);
            glThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both results are discarded; these calls only reach into the new thread's renderer and
        // EGL context.
        getOffscreenRenderer();
        getPreviewEglContext();
    }

    public void clearListeners() {
        if (null != listeners && !listeners.isEmpty()) {
            listeners.clear();
        }
    }

    public void releasePreviewContext() {
        // Precondition: start() has run and the thread has a current surface.
        getPreviewThread().getCurrentSurface().releaseContext();
    }


    /**
     * 绑定同步标记
     */
    public final void attachReadyFlag() {
        // Hands this manager's readyFlag to the renderer; nothing happens while the renderer is
        // unavailable.
        GlRenderer renderer = getOffscreenRenderer();
        if (null != renderer) {
            renderer.setReadyFlag(readyFlag);
        }
    }

    public void postSurfaceMessage(Object surface, int width, int height) {
        // Only a Surface or a SurfaceTexture is accepted. Anything else, including null, throws
        // before any message is sent.
        if (!(surface instanceof Surface)  && !(surface instanceof SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }
        Handler handler = getOffscreenRenderer();
        if (null != handler) {
            // Message what=2 carries the width in arg1, the height in arg2 and the surface in obj;
            // the renderer's handler decides what code 2 does.
            handler.sendMessage(handler.obtainMessage(2, width, height, surface));
        }
    }

    /**
     * 提交外部窗口到gl线程
     *
     * @param surface      窗口
     * @param paramWidth   宽
     * @param paramHeight  高
     */
    public void postSurfaceMessageAndRelease(Object surface, int paramWidth, int paramHeight) {
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }
        Handler handler = getOffscreenRenderer();
        if (null != handler) {
            // The flag is attached on the caller's thread before message 1 is queued, so the
            // renderer already holds it when it handles the surface.
            attachReadyFlag();
            handler.sendMessage(handler.obtainMessage(1, paramWidth
                    , paramHeight, surface));
        }
    }

    /**
     * @return gl线程
     */
    public GlThread getGlThread() {
        // The manager keeps a single thread, so the GL thread and the preview thread are the same
        // object.
        return getPreviewThread();
    }

    /**
     * egl上下文
     */
    public EGLContext getPreviewEglContext() {
        // Unlike getEglContext(), this dereferences glThread directly and needs start() to have
        // created it.
        return glThread.getEglContext();
    }

    /**
     * @return 当前显示gl渲染器
     */
    public GlRenderer getRenderer() {
        GlThread glThread = getGlThread();
        if (null != glThread) {
            return glThread.getRenderer();
        }
        return null;
    }

    /**
     * eglcontext
     */
    public EGLContext getEglContext() {
        // Returns null instead of throwing when no thread exists.
        if (getGlThread() != null) {
            return getGlThread().getEglContext();
        }
        return null;
    }

    /**
     * 是否已经准备好
     */
    public boolean isRendererReady() {
        // False while no thread or renderer exists; otherwise it reads the renderer's ready field.
        GlRenderer renderer = getRenderer();
        if (null == renderer) {
            return false;
        }
        return renderer.ready;
    }

    /**
     * 创建渲染窗口
     */
    public WindowSurface createWindowSurface(Surface surface) {
        GlThread glThread = getGlThread();
        if (glThread == null) {
            throw new IllegalStateException("Non gles thread");
        }
        return glThread.createWindowSurface(surface);
    }

    /**
     * 唤醒一直等待的地方
     */
    public void notifyLock() {
        // notifyAll must be called while holding lock, hence the block; it wakes every thread
        // waiting on lock.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * @return 离屏渲染器
     */
    public GlRenderer getOffscreenRenderer() {
        // Throws NullPointerException before start(), because glThread is still null.
        return glThread.getRenderer();
    }

    public GlThread getPreviewThread() {
        return glThread;
    }

    public ReadyFlag getReadyFlag() {
        return readyFlag;
    }
}

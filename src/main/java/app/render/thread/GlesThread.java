/*
 * Runs a Looper-backed GL thread that owns an EglCore sharing the given context and, in mode 1, a
 * 1280x720 pbuffer surface. run() builds the handler and EGL core, then notifies lock so that
 * getHandler() callers waiting for it can continue. Work arrives either as FutureTasks posted to
 * the handler or as runnables in taskQueue, which are drained on message 5. When the looper exits,
 * the thread releases every RenderTexturePool texture unless mode is 2, then its surface, then the
 * EGL core.
 */
package app.render.thread;

import android.opengl.EGLContext;
import android.os.Looper;

import app.render.gl.EglCore;
import app.render.gl.PbufferSurface;
import app.render.gl.RenderSurface;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class GlesThread extends Thread {
    //消息
    public RenderHandler handler;
    //egl
    public EglCore eglCore;
    //渲染surface
    public RenderSurface renderSurface;
    //任务队列
    public LinkedList<Runnable> taskQueue = new LinkedList<>();
    //线程锁
    public final Object lock = new Object();
    //共享上下文
    public EGLContext sharedContext = null;
    //模式 1 离屏，其他为渲染
    public int mode;


    public GlesThread(EGLContext egl, int mode) {
        this.sharedContext = egl;
        this.mode = mode;
        if (this.mode == 1) {
            setName("GLESOffscreen");
        } else {
            setName("GLESRender");
        }
    }

    public RenderHandler getHandler() {
        // Waits on lock until run() publishes the handler. Returns null if the thread is not
        // started or has died, since isAlive() is then false; interrupts are printed and the wait
        // resumes.
        if (handler == null) {
            synchronized (lock) {
                while (isAlive()) {
                    if (handler != null) {
                        break;
                    }
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return handler;
    }

    public <T> T runOnThread(Callable<T> callable) throws InterruptedException, ExecutionException {
        if (null == getHandler()){
            throw new IllegalStateException("GL ES Thread have not been started");
        }
        // get() blocks until the task has run on this thread and rethrows its failure as
        // ExecutionException. It must not be called from this thread, because the task would be
        // queued behind the current one.
        FutureTask<T> task = new FutureTask(callable);
        getHandler().post(task);
        return task.get();
    }

    public RenderSurface getRenderSurface() {
        return renderSurface;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 创建离屏缓存
     */
    public void createOffscreenSurface() {
        // The previous surface is released first, so only one render surface exists at a time.
        releaseSurface();
        renderSurface = new PbufferSurface(eglCore, 1280, 720);
    }

    /**
     * 释放缓存
     */
    public void releaseSurface() {
        RenderSurface renderSurface = this.renderSurface;
        if (renderSurface != null) {
            renderSurface.release();
            this.renderSurface = null;
        }
    }

    /**
     * 执行任务
     */
    public void drainTasks() {
        // Drains in FIFO order under the queue's own monitor; tasks added by earlier tasks during
        // the same drain also run before it returns.
        synchronized (taskQueue) {
            while (!taskQueue.isEmpty()) {
                Runnable runnable = taskQueue.removeFirst();
                runnable.run();
            }
        }
    }

    @Override public void run() {
        // The Looper must be prepared on this thread before the Handler is built, so the handler
        // delivers its messages here.
        Looper.prepare();
        handler = new RenderHandler(this);
        //创建egl
        eglCore = new EglCore(sharedContext, 2);
        if (getMode() == 1) {
            //创建离屏渲染缓存
            createOffscreenSurface();
        }

        // Posted messages run only once Looper.loop() starts below, which is after the EGL core
        // and any offscreen surface exist.
        synchronized (lock) {
            lock.notifyAll();
        }
        Looper.loop();
        // Reached only after the looper quits. Textures and the surface are released before the
        // EGL core they depend on.
        if (getMode() != 2) {
            //回收所有纹理
            RenderTexturePool.getInstance().releaseAll();
            //回收surface
            releaseSurface();
        } else {
            releaseSurface();
        }
        eglCore.release();
    }
}

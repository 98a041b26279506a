/*
 * Creates and owns one offscreen GlesThread (mode 1) that shares the EGL context of GlManager's
 * thread. start() runs once under lock. It starts that thread and the frame listener's service
 * thread, attaches the listener to the thread's handler, and sends message 4 so the texture pool
 * is prepared on that thread. runOnThread() hands callables to the thread and throws when none
 * exists.
 */
package app.render.thread;

import app.render.gl.GlManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * gl线程管理
 */
public class RenderManager {

  //渲染线程
  public GlesThread thread;
  //状态
  public volatile boolean started = false;
  //线程锁
  public final Object lock = new Object();
  //frame回调
  public FrameListener frameListener = new FrameListener();

  public RenderManager() {}

  public static RenderManager getInstance() {
    return RenderManagerHolder.getInstance();
  }

  /**
   * gl线程单例
   */
  public static class RenderManagerHolder {
    public static final RenderManager INSTANCE = new RenderManager();

    public static RenderManager getInstance() {
      return RenderManagerHolder.INSTANCE;
    }
  }

  /**
   * 提交任务到渲染gl线程
   */
  public <T> T runOnThread(Callable<T> callable) throws InterruptedException, ExecutionException {
    GlesThread glThread = getThread();
    if (glThread == null) {
      throw new IllegalStateException("Non gles thread");
    }
    return glThread.runOnThread(callable);
  }

  /**
   * 启动
   */
  public void start() {
    synchronized (lock) {
      if (started) {
        return;
      }
      //创建gl线程
      startThread();
      if (thread == null) {
        return;
      }
      started = true;
      //启动服务线程
      frameListener.startSvcThread();
      //绑定listener
      thread.getHandler().setFrameListener(frameListener);
      //准备离屏纹理
      thread.getHandler().sendMessage(thread.getHandler().obtainMessage(4));
    }
  }

  /**
   * 创建渲染线程
   */
  public final void startThread() {
    try {
      // If GlManager has not created its thread, getEglContext() returns null, and null is passed
      // as the shared context.
      thread = new GlesThread(GlManager.getInstance().getEglContext(), 1);
      thread.start();
    } catch (Exception e) {
      e.printStackTrace();
      thread = null;
    }
  }

  /**
   * 线程
   */
  public GlesThread getThread() {
    return thread;
  }
}

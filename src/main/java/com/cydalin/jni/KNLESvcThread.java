/*
 * A worker thread blocks in native code waiting for service tasks. For each nonzero return, it
 * hands a callable to RenderManager's thread, which fetches the EGL context there and runs
 * nativeSvc. A zero return ends the loop and the thread, and enable forwards a flag to native
 * code.
 */
package com.cydalin.jni;

import app.render.thread.RenderManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * 等待native服务任务，并在渲染线程上执行。
 * */
public class KNLESvcThread extends Thread {
    public static final String TAG = NLESvcThread.class.getSimpleName();

    public Callable<Void> nleSvcCallback = new Callable<Void>() {
        @Override
        public Void call() {
            // The EGL context is fetched on the render thread right before nativeSvc, and its
            // value is not used here.
            RenderManager.getInstance().getThread().eglCore.getEglContext();
            nativeSvc();
            return null;
        }
    };

    public void enable(boolean enable) {
        nativeEnable(enable);
    }

    @Override
    public void run() {
        while (nativeWaitSvcTask() != 0) {
            try {
                RenderManager.getInstance().runOnThread(nleSvcCallback);
            } catch (ExecutionException | InterruptedException e) {
                
            }
        }
    }

    public native static void nativeEnable(boolean enable);
    public native static void nativeSvc();
    public native static int nativeWaitSvcTask();

}

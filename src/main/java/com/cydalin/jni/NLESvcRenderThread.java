/*
 * A worker thread blocks in nativeWaitSvcRenderTask. For each nonzero return, it runs
 * nlesvcCallback on GlManager's render thread, which fetches the preview EGL context there and
 * calls nativeSvcRender. A zero return ends the thread, and enable forwards a flag to native code.
 */
package com.cydalin.jni;

import app.render.gl.GlManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class NLESvcRenderThread extends Thread {

    public static final String TAG = NLESvcRenderThread.class.getSimpleName();

    public Runnable nlesvcRunnable = new Runnable() {
        @Override
        public void run() {
            nativeSvcRender();
        }
    };

    public Callable<Void> nlesvcCallback = new Callable<Void>() {
        @Override
        public Void call() {
            // The preview EGL context is fetched on the render thread right before
            // nativeSvcRender, and its value is not used here.
            GlManager.getInstance().getPreviewThread().getPreviewEglContext().getEglContext();
            nativeSvcRender();
            return null;
        }
    };

    public void enable(boolean enable) {
        nativeEnableRender(enable);
    }

    @Override
    public void run() {
        while (nativeWaitSvcRenderTask() != 0) {
            try {
                GlManager.getInstance().runOnRenderThread(nlesvcCallback);
            } catch (ExecutionException | InterruptedException e) {

            }
        }
    }



    public native static void nativeEnableRender(boolean enable);
    public native static void nativeSvcRender();
    public native static int nativeWaitSvcRenderTask();


}

/*
 * Holds one EGLSurface of an EglCore. Subclasses create it once through createEglSurface or
 * createOffscreenSurface. makeCurrent, swapBuffers, setPresentationTime and releaseEglSurface pass
 * that handle to the core.
 */
package app.render.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore: a window (WindowSurface) or an offscreen buffer (PbufferSurface).
 */
public class RenderSurface {
    public final EglCore eglCore;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public RenderSurface(EglCore core) {
        this.eglCore = core;
    }

    /**
     * Creating twice throws; releaseEglSurface must run first to allow a new surface.
     */
    public void createEglSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void createOffscreenSurface(int width, int height) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    /**
     * Leaves the context current on no surface.
     */
    public void releaseContext() {
        eglCore.makeNothingCurrent();
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void releaseEglSurface() {
        eglCore.releaseSurface(eglSurface);
        // Resetting to EGL_NO_SURFACE lets a create method be called again.
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public void release() {
        releaseEglSurface();
    }
}

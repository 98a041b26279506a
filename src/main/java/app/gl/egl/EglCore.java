/*
 * Declares the surface and context operations that WindowSurface relies on, generic over the EGL
 * surface, display and context types.
 */
package app.gl.egl;

public abstract class EglCore<EGLSurface, EGLDisplay, EGLContext> {
    public abstract EGLSurface getNoSurface();
    public abstract EGLSurface createPbufferSurface(int width, int height);
    public abstract boolean makeCurrent(EGLSurface surface);
    public abstract void release();
    public abstract void destroySurface(EGLSurface surface);
}

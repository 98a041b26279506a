/*
 * Owns one surface created through an EglCore: the constructor makes a width × height pbuffer
 * surface. makeCurrent binds the core's context to it. release destroys it and resets it to the
 * core's no-surface value so that createPbufferSurface can run again.
 */
package app.gl.egl;

public class WindowSurface<EGLSurface, EGLDisplay, EGLContext> {
    public EGLSurface surface;
    public final EglCore<EGLSurface, EGLDisplay, EGLContext> eglCore;

    public WindowSurface(EglCore eglCore, int width, int height) {
        if(eglCore == null) {
            throw new IllegalArgumentException("eglCore must be not null");
        }

        this.eglCore = eglCore;
        this.surface = this.eglCore.getNoSurface();
        createPbufferSurface(width, height);
    }

    public void makeCurrent() {
        // The core's boolean result is dropped, so with no display this only logs.
        this.eglCore.makeCurrent(this.surface);
    }

    public final void createPbufferSurface(int width, int height) {
        // The no-surface value marks "not created"; any other value means a live surface.
        if(this.surface != this.eglCore.getNoSurface()) {
            throw new IllegalStateException("surface already created");
        } else {
            this.surface = this.eglCore.createPbufferSurface(width, height);
        }
    }

    public void release() {
        this.eglCore.destroySurface(this.surface);
        this.surface = this.eglCore.getNoSurface();
    }
}

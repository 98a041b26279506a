/*
 * Sets up an EGL 1.4 display and rendering context when constructed, and serves the EglCore
 * operations that WindowSurface calls. The constructor gets and initializes the default display
 * and picks a config. When flag bit 2 is set, it first tries renderType 3 and falls back to
 * renderType 2 if that yields no context. The chosen config is kept because createPbufferSurface
 * needs it. makeCurrent binds the single context to a given surface. release unbinds, destroys and
 * terminates, and finalize calls release while a display is still held.
 */
package app.gl.egl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public final class Egl14Core extends EglCore<EGLSurface, EGLDisplay, EGLContext> {
    /**
     * These fields start at EGL's "none" values, and release puts them back. makeCurrent and
     * finalize compare display with EGL_NO_DISPLAY to tell whether setup is still live.
     */
    public EGLDisplay display =  EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public android.opengl.EGLConfig config = null;

    public Egl14Core() {
        // The default flag 1 sets only bit value 1. chooseConfig therefore adds its extra
        // attribute pair, and the bit-2 attempt is skipped, so a renderType 2 context is made
        // directly.
        this(1);
    }

    /**
     * flag is a bit set: bit value 1 goes on to chooseConfig, and bit value 2 enables the
     * renderType 3 attempt first. For example, flag 3 does both.
     */
    public Egl14Core(int flag) {
        if(display != EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }

        this.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if(this.display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        } else {
            int[] versions = new int[2];
            // eglInitialize writes the major number into versions[0] and the minor into
            // versions[1]; neither is read afterwards.
            if (!EGL14.eglInitialize(this.display, versions, 0, versions, 1)) {
                this.display = null;
                throw new RuntimeException("unable to initialize EGL14");
            } else {
                if ((flag & 2) != 0) {
                    EGLContext ctx = null;
                    android.opengl.EGLConfig cfg = this.chooseConfig(flag, 3);
                    if (cfg != null) {
                        int[] attribute_list1 = new int[]{12440, 3, 12344};
                        ctx = EGL14.eglCreateContext(this.display, cfg, (EGLContext)null, attribute_list1, 0);
                        // Success is judged by eglGetError, not by ctx. A failure here leaves
                        // context at EGL_NO_CONTEXT, so the fallback below runs instead of an
                        // exception.
                        if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                            this.config = cfg;
                            this.context = ctx;
                        }
                    }
                }

                // context is still EGL_NO_CONTEXT when bit 2 is clear, when no renderType 3 config
                // was found, or when creating that context reported an error.
                if (this.context == EGL14.EGL_NO_CONTEXT) {
                    EGLContext ctx = null;
                    android.opengl.EGLConfig cfg = this.chooseConfig(flag, 2);
                    if (cfg == null) {
                        throw new RuntimeException("Unable to find a suitable EGLConfig");
                    }

                    int[] attribute_list2 = new int[]{12440, 2, 12344};
                    ctx = EGL14.eglCreateContext(this.display, cfg, EGL14.EGL_NO_CONTEXT, attribute_list2, 0);
                    // Unlike the first attempt, an error here throws. Construction therefore ends
                    // with either a context or an exception.
                    this.checkEglError("eglCreateContext");
                    this.config = cfg;
                    this.context = ctx;
                }

            }
        }
    }

    @Override
    public android.opengl.EGLSurface getNoSurface() {
        return EGL14.EGL_NO_SURFACE;
    }

    @Override
    public android.opengl.EGLSurface createPbufferSurface(int width, int height) {
        // The sizes pass straight to EGL, and any error it reports for them becomes a
        // RuntimeException from checkEglError.
        int[] attribs = new int[] {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        android.opengl.EGLSurface sfc = EGL14.eglCreatePbufferSurface(this.display, this.config, attribs, 0);
        this.checkEglError("eglCreatePbufferSurface");
        if (sfc == null) {
            throw new RuntimeException("surface was null");
        }
        return sfc;
    }

    /**
     * eglGetError returns the calling thread's last error and resets it. That is why this must run
     * right after the call it reports on.
     */
    public final void checkEglError(String prompt) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            String msg = prompt + ": EGL error: 0x" + Integer.toHexString(error);
            throw new RuntimeException(msg);
        }
    }

    @Override
    public boolean makeCurrent(android.opengl.EGLSurface surface) {
        if (this.display == EGL14.EGL_NO_DISPLAY) {
            Log.e("CoreGl-Egl14", "NOTE: makeCurrent w/o display");

            return false;
        } else if (!EGL14.eglMakeCurrent(this.display, surface, surface, this.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        } else {
            return true;
        }
    }

    public final android.opengl.EGLConfig chooseConfig(int flags, int renderType) {
        // The list holds key/value pairs ended by EGL_NONE: four pairs with value 8, then one
        // whose value is 68 when renderType is at least 3 and 4 otherwise. Next comes a spare pair
        // (EGL_NONE, 0), which ends the list early, and a final EGL_NONE. Flag bit 1 overwrites
        // indices 10 and 11 (length 13 minus 3 and 2) with an extra key and the value 1, so the
        // list then ends at index 12.
        int[] attribList = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, renderType >= 3 ? 68 : 4, EGL14.EGL_NONE, 0, EGL14.EGL_NONE};
        if ((flags & 1) != 0) {
            attribList[attribList.length - 3] = 12610;
            attribList[attribList.length - 2] = 1;
        }

        android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config slot is requested. If the call fails, this returns null. If it succeeds
        // with no match, configs[0] stays null, so the caller sees null in both cases.
        return !EGL14.eglChooseConfig(this.display, attribList, 0, configs, 0, configs.length, numConfigs, 0)?null:configs[0];
    }

    @Override
    public void release() {
        // The context is unbound before eglDestroyContext, then the thread's EGL state is released
        // and the display terminated. Resetting the fields afterwards makes a second call skip EGL
        // and lets finalize do nothing.
        if(this.display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(this.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(this.display, this.context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.display);
        }

        this.display = EGL14.EGL_NO_DISPLAY;
        this.context = EGL14.EGL_NO_CONTEXT;
        this.config = null;
    }

    @Override
    public void destroySurface(android.opengl.EGLSurface sfc) {
        EGL14.eglDestroySurface(this.display, sfc);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if(this.display != EGL14.EGL_NO_DISPLAY) {
                this.release();
            }
        } finally {
            super.finalize();
        }
    }

}

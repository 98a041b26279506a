/*
 * Picks an EglFactory by platform level and routes core and surface creation through it. On SDK 17
 * and above that factory is DefaultEglFactory, which builds an Egl14Core and a pbuffer-backed
 * WindowSurface; lower levels throw IllegalArgumentException.
 */
package app.gl.egl;

import android.os.Build;

public class EglHelper {
    public static final EglCore createEglCore() {
        return createFactory().createEglCore();
    }

    /**
     * Each call builds a fresh factory. The returned WindowSurface holds a width × height pbuffer
     * made by eglCore.
     */
    public static WindowSurface createWindowSurface(EglCore eglCore, int width, int height) {
        return createFactory().createWindowSurface(eglCore, width, height);
    }

    public static EglFactory createFactory() {
        if (Build.VERSION.SDK_INT >= 17) {
            return new DefaultEglFactory();
        } else {
            throw new IllegalArgumentException("Not support!");
        }
    }

    public interface EglFactory {
        EglCore createEglCore();
        WindowSurface createWindowSurface(EglCore eglCore, int width, int height);
    }

    public static class DefaultEglFactory implements EglFactory {

        @Override
        public EglCore createEglCore() {
            return new Egl14Core();
        }

        @Override
        public WindowSurface createWindowSurface(EglCore eglCore, int width, int height) {
            return new WindowSurface(eglCore, width, height);
        }
    }
}

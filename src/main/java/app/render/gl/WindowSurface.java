/*
 * Binds an EGL window surface to either a Surface or a SurfaceTexture on a given EglCore and keeps
 * a reference to whichever was supplied. matchesSurfaceTexture() compares against the stored
 * SurfaceTexture. release() frees the EGL surface and drops both references.
 */
package app.render.gl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * 显示窗口
 */
public class WindowSurface extends RenderSurface {
  public SurfaceTexture surfaceTexture;
  public Surface surface;

  public WindowSurface(EglCore core, Surface surface) {
    super(core);
    createEglSurface(surface);
    this.surface = surface;
  }

  public WindowSurface(EglCore core, SurfaceTexture surface) {
    super(core);
    surfaceTexture = surface;
    createEglSurface(surfaceTexture);
  }

  public boolean matchesSurfaceTexture(SurfaceTexture surfaceTexture) {
    if (null != this.surfaceTexture) {
      return this.surfaceTexture.equals(surfaceTexture);
    }
    // With no stored SurfaceTexture, this is true only for a null argument.
    return this.surfaceTexture == surfaceTexture;
  }

  /**
   * 释放
   */
  @Override public void release() {
    releaseEglSurface();
    if (null != surface) {
      surface = null;
    }
    if (null != surfaceTexture) {
      surfaceTexture = null;
    }
  }
}

/*
 * Wraps one external OES GL texture together with the SurfaceTexture and Surface built on it, plus
 * a flag marking a newly arrived frame. prepare() creates all three only while textureId is -1.
 * release() frees them and resets textureId to -1, so the entry can be prepared again.
 * markFrameAvailable() sets the flag from the frame callback, and updateTexImage() clears it after
 * latching the frame. The static prepareAsync and releaseAsync run these steps on the preview GL
 * thread after making its current surface current, so the texture belongs to that thread's
 * context.
 */
package app.render.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

/**
 * 操作surfacetxture纹理
 */
public class TextureSurface {
  /**
   * -1 marks an unprepared entry; prepare() and release() both test for it.
   */
  public int textureId = -1;
  public SurfaceTexture surfaceTexture = null;
  public Surface surface = null;
  /**
   * Set by markFrameAvailable, cleared by updateTexImage, and read by the pools when collecting
   * frames.
   */
  public boolean frameAvailable = false;

  /**
   * 创建OES纹理
   *
   * @return 纹理ID
   */
  public static int  createTexture() {
    //生成纹理ID
    int[] value = new int[1];
    // GL calls need a current context on the calling thread, which is why the async helpers call
    // makeCurrent first.
    GLES20.glGenTextures(1, value, 0);
    //绑定纹理
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, value[0]);
    //缩小过滤 最近点采样
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
    //放大过滤 最近点采样
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
    //纹理边界
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    //纹理边界剪切
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    //解绑纹理
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    return value[0];
  }

  /**
   * 删除纹理
   */
  public static void deleteTexture(int textureId) {
    GLES20.glDeleteTextures(1, new int[] {
        textureId
    }, 0);
  }

  /**
   * 设置监听
   */
  public void setFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener){
    if (null != surfaceTexture){
      surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
    }
  }

  /**
   * 更新纹理
   */
  public void updateTexImage() {
    if (null != surfaceTexture){
      surfaceTexture.updateTexImage();
    }
    // Cleared even when no SurfaceTexture exists.
    frameAvailable = false;
  }


  /**
   * 标记frame渲染标识
   */
  public void markFrameAvailable() {
    frameAvailable = true;
  }


  public int getTextureId() {
    return textureId;
  }

  public SurfaceTexture getSurfaceTexture() {
    return surfaceTexture;
  }


  public boolean isFrameAvailable() {
    return frameAvailable;
  }

  public Surface getSurface() {
    return surface;
  }

  /**
   * 准备纹理
   */
  public void prepare(SurfaceTexture.OnFrameAvailableListener listener) {
    if (-1 == textureId){
      this.textureId = createTexture();
      // The SurfaceTexture feeds the new texture, and the Surface wraps it so that producers can
      // draw into the texture.
      surfaceTexture = new SurfaceTexture(textureId);
      surfaceTexture.setOnFrameAvailableListener(listener);
      surface = new Surface(surfaceTexture);
    }

  }


  /**
   * 释放数据
   */
  public void release() {
    // The Surface goes first, then the SurfaceTexture it wraps, then the GL texture. Each field is
    // reset, so a second call does nothing.
    if (null != surface){
      surface.release();
      surface = null;
    }
    if (null != surfaceTexture){
      surfaceTexture.release();
      surfaceTexture = null;
    }
    if (-1 != textureId){
      deleteTexture(textureId);
      textureId = -1;
    }
  }

  /**
   * 在预览gl线程上准备数据，避免gl上下文不一致
   */
  public static void prepareAsync(TextureSurface textureSurface,
      SurfaceTexture.OnFrameAvailableListener listener) {
    try {
      Callable<Void> callable = new Callable<Void>() {
        @Override
        public Void call() {
          // The preview thread's surface is made current before any GL call, so the texture is
          // created in that context.
          GlManager.getInstance().getPreviewThread().getCurrentSurface().makeCurrent();
          textureSurface.prepare(listener);
          return null;
        }
      };
      // Blocks until the callable has run. Exceptions, including a missing preview thread, are
      // passed on to the caller as unchecked exceptions.
      GlManager.getInstance().runOnRenderThread(callable);
    } catch (Exception e) {
      // Catching InterruptedException clears the interrupt status, so it is restored before
      // wrapping.
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      throw new RuntimeException(e);
    }

  }

  /**
   * 在预览gl线程上释放数据，避免gl上下文不一致
   */
  public static void releaseAsync(TextureSurface textureSurface) {
    try {
      Callable<Void> callable = new Callable<Void>() {
        @Override
        public Void call() {
          GlManager.getInstance().getPreviewThread().getCurrentSurface().makeCurrent();
          textureSurface.release();
          return null;
        }
      };
      // Same blocking hand-off as prepareAsync, so the texture is deleted in the context that
      // created it.
      GlManager.getInstance().runOnRenderThread(callable);
    } catch (Exception e) {
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      throw new RuntimeException(e);
    }
  }

}

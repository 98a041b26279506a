/*
 * Keeps texture surfaces that start as 20 unprepared entries and get GL textures on demand.
 * prepare() initializes each entry not yet prepared, getAvailableTextures() collects entries
 * flagged with a new frame, and findByTexture() maps a SurfaceTexture back to its entry.
 * dynamicOperateSTSurface() appends five prepared entries when count is five or below, then wakes
 * waiters on lock.
 */
package app.render.gl;

import android.graphics.SurfaceTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 纹理池
 */
public class TexturePool {
  public final Object lock = new Object();
  public List<TextureSurface> textures = null;

  /**
   * Number of entries: the constructor sets it to 20, and each added entry raises it by one.
   */
  public final AtomicInteger count = new AtomicInteger(0);

  public static final TexturePool INSTANCE = new TexturePool();

  public TexturePool() {
    textures = new ArrayList();
    for (int i = 0; i < 20; i++) {
      textures.add(new TextureSurface());
    }
    count.set(20);
  }

  public static TexturePool getInstance() {
    return INSTANCE;
  }

  /**
   * 获取有新帧的纹理
   */
  public synchronized List<TextureSurface> getAvailableTextures() {
    List<TextureSurface> frames = new ArrayList<>();
    for (int i = 0; i < textures.size(); i++) {
      TextureSurface presentFrame = textures.get(i);
      if (presentFrame.isFrameAvailable()) {
        frames.add(presentFrame);
      }
    }
    return frames;
  }

  /**
   * 查找纹理信息
   */
  public synchronized TextureSurface findByTexture(SurfaceTexture surfaceTexture) {
    for (int i = 0; i < textures.size(); i++) {
      TextureSurface presentFrame = textures.get(i);
      // equals is called on the argument, so a null argument throws. Unprepared entries hold a
      // null SurfaceTexture and never match.
      if (surfaceTexture.equals(presentFrame.getSurfaceTexture())) {
        return presentFrame;
      }
    }
    return null;
  }

  /**
   * 准备没有初始化的纹理
   */
  public void prepare(SurfaceTexture.OnFrameAvailableListener listener) {
    for (int i = 0; i < textures.size(); i++) {
      TextureSurface presentFrame = textures.get(i);
      presentFrame.prepare(listener);
    }
  }


  /**
   * 动态操作纹理
   */
  public void dynamicOperateSTSurface(SurfaceTexture.OnFrameAvailableListener listener) {
    if (count.get() <= 5) {
      //创建纹理
      for (int i = 0; i < 5; i++) {
        TextureSurface newPresentFrame = new TextureSurface();
        newPresentFrame.prepare(listener);
        textures.add(newPresentFrame);
        count.incrementAndGet();
      }
    }
    synchronized (lock) {
      lock.notifyAll();
    }
  }
}

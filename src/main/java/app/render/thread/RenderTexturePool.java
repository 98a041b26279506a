/*
 * Holds the texture surfaces used by the offscreen render thread, starting with 20 unprepared
 * entries. Message 4 on that thread calls prepare() to give each unprepared entry its texture.
 * FrameListener uses findByTexture() to flag an entry when a frame arrives. The thread calls
 * releaseAll() when its looper ends, which frees every entry and empties the list.
 * dynamicOperateSTSurface() appends five prepared entries when count is five or below and wakes
 * waiters on lock.
 */
package app.render.thread;

import android.graphics.SurfaceTexture;

import app.render.gl.TextureSurface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RenderTexturePool {
    public final Object lock = new Object();
    public List<TextureSurface> textures = null;
    public final AtomicInteger count = new AtomicInteger(0);

    public static RenderTexturePool INSTANCE = new RenderTexturePool();

    public RenderTexturePool() {
        textures = new ArrayList();
        for (int i = 0; i < 20; i++) {
            textures.add(new TextureSurface());
        }
        count.set(20);
    }

    public static RenderTexturePool getInstance() {
        return INSTANCE;
    }

    /**
     * 查找纹理信息
     */
    public synchronized TextureSurface findByTexture(SurfaceTexture surfaceTexture) {
        for (int i = 0; i < textures.size(); i++) {
            TextureSurface presentFrame = textures.get(i);
            // equals is called on the argument, so a null argument throws. Unprepared entries have
            // a null SurfaceTexture and never match.
            if (surfaceTexture.equals(presentFrame.getSurfaceTexture())) {
                return presentFrame;
            }
        }
        return null;
    }

    /**
     * 释放所有纹理
     */
    public void releaseAll() {
        for (int i = 0; i < textures.size(); i++) {
            TextureSurface presentFrame = textures.get(i);
            presentFrame.release();
        }
        // count is not changed here, so it keeps its previous value after the list is emptied.
        textures.clear();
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

/*
 * Caches decoded video frame bitmaps in a process-wide singleton, with a 256-entry in-memory
 * LruCache in front of a 50 MB DiskLruCache in the app's external cache directory. Single frames
 * are keyed by video path and frame time, and whole frame maps are keyed by path and a scale
 * factor. Readers such as getBitmapCache and getBitmapCacheByScale try memory first, then disk,
 * and copy disk hits into memory. Both caches are created in the constructor and re-created lazily
 * by each accessor if still null. The synchronized methods serialize access on the singleton's
 * monitor.
 */
package com.cydalin.mid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import app.base.AppDelegate;
import app.log.LogManager;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 内存缓存和磁盘缓存帧图像
 *
 */
public class VideoClipFrameCache {
    public static final String TAG = "VideoClipFrameCache";
    /**
     * Holds both single Bitmaps and Map<Integer, Bitmap> entries, so the two kinds share one pool
     * of entries; values are cast back on read.
     */
    public LruCache lruCache;//内存缓存key:视频文件路径,用户帧时间
    /**
     * Stays null if opening fails; disk reads then return null, and disk writes end in a caught
     * exception.
     */
    public DiskLruCache diskLruCache;//磁盘缓存

    public static VideoClipFrameCache getInstance() {
        return VideoClipFrameCacheHolder.INSTANCE;
    }

    /**
     * INSTANCE is built when this holder class is first loaded, which happens on the first
     * getInstance call, and JVM class initialization runs that only once.
     */
    public static class VideoClipFrameCacheHolder {
        public static final VideoClipFrameCache INSTANCE = new VideoClipFrameCache();
    }

    private VideoClipFrameCache() {
        if (lruCache == null) {
            initLruCache();
        }

        if (diskLruCache == null) {
            initDiskLruCache();
        }
    }

    /**
     * Looks up a key the caller has already built, and takes no lock, unlike the path/time
     * overload.
     */
    public Bitmap getBitmapMemoryCache(String key) {
        initLruCache();
        return (Bitmap) lruCache.get(key);
    }

    public void putBitmapMemoryCache(Bitmap bitmap, String key) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(key)) {
            return;
        }

        initLruCache();
        lruCache.put(key, bitmap);
    }

    private void initDiskLruCache() {
        if (diskLruCache != null) {
            return;
        }

        // The app context must be available before the first getInstance call, because the
        // constructor reaches this line.
        final File cachePath = new File(AppDelegate.getInstance().getAppContext().getExternalCacheDir(), "frameCacheDir");
        LogManager.warn(TAG, "cache Path " + cachePath);
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }

        try {
            // App version 1 and one value per entry (index 0 in edit and get); entries beyond 50 *
            // 1024 * 1024 = 52,428,800 bytes are evicted least recently used first.
            diskLruCache = DiskLruCache.open(cachePath, 1, 1, 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initLruCache() {
        if (lruCache == null) {
            // LruCache's default sizeOf counts every entry as 1, so 256 limits the number of
            // entries, not bytes.
            lruCache = new LruCache<>(256);
        }
    }

    /**
     * Hashes the path so the key holds only digits, a minus sign and underscores; for example, a
     * path hashing to -123 at time 4000 gives "-123_4000".
     */
    private String getDiskLruCacheKey(String path, long time) {
        return path.hashCode() + "_" + time;
    }


    /**
     * 获取内存缓存
     */
    public synchronized Bitmap getBitmapMemoryCache(String path, long time) {
        initLruCache();
        return (Bitmap) lruCache.get(getMemoryLruCacheKey(path, time));
    }

    /**
     * 添加内存缓存
     */
    public synchronized void putBitmapMemoryCache(Bitmap bitmap, String path, long time) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return;
        }

        initLruCache();
        lruCache.put(getMemoryLruCacheKey(path, time), bitmap);
    }


    /**
     * 添加sd卡缓存
     */
    public synchronized void putBitmapDiskCache(Bitmap bitmap, String path, long time) {
        if (bitmap == null) {
            return;
        }
        try {
            initDiskLruCache();
            DiskLruCache.Editor editor = diskLruCache.edit(getDiskLruCacheKey(path, time));
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);
                // Encodes at quality 100; getBitmapDiskCache reads this stream back with
                // BitmapFactory.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                editor.commit();
                outputStream.flush();
                outputStream.close();
            }

            // Writes the journal so that the new entry is recorded on disk.
            diskLruCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SD卡缓存
     */
    public synchronized Bitmap getBitmapDiskCache(String path, long time) {
        try {
            initDiskLruCache();
            if(diskLruCache == null){
                return null;
            }
            DiskLruCache.Snapshot snapshot = diskLruCache.get(getDiskLruCacheKey(path, time));
            if (snapshot == null) {
                return null;
            }

            try {
                InputStream bitmapWrapIs = snapshot.getInputStream(0);
                // decodeStream reads the whole entry before the finally block closes the snapshot
                // and its stream.
                return BitmapFactory.decodeStream(bitmapWrapIs);
            } finally {
                snapshot.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 内存缓存和sd卡缓存
     */
    public synchronized Bitmap getBitmapCache(String path, long time) {
        // A memory hit returns at once; on a miss, a disk hit is copied into memory so the next
        // call for the same path and time skips decoding.
        Bitmap bitmap = getBitmapMemoryCache(path, time);
        if (bitmap == null) {
            bitmap = getBitmapDiskCache(path, time);
            if (bitmap != null) { //加入memory cache
                putBitmapMemoryCache(bitmap, path, time);
            }
        }
        return bitmap;
    }

    private synchronized Map<Integer, Bitmap> getBitmapMemoryCacheByScale(double scale, String path) {
        initLruCache();
        // Joins the path and the scale's string form, e.g. "/v.mp4_0.5", which differs in shape
        // from frame keys like "/v.mp4_500".
        return (Map<Integer, Bitmap>) lruCache.get(path + "_" + scale);
    }

    private void putBitmapMemoryCacheByScale(double scale, String path, Map<Integer, Bitmap> frameCaches) {
        initLruCache();
        lruCache.put(path + "_" + scale, frameCaches);
    }


    public synchronized Map<Integer, Bitmap> getBitmapCacheByScale(double scale, String path) {
        Map<Integer, Bitmap> map = getBitmapMemoryCacheByScale(scale, path);
        if (map == null) {
            map = getVideoFromDiskCache(scale, path);
            if (map != null) { //加入memory cache
                putBitmapMemoryCacheByScale(scale, path, map);
            }
        }
        return map;
    }

    /**
     * With isMemory true the frame stays in memory only; with false it is also written to disk.
     */
    public synchronized void putBitmapCache(Bitmap bitmap, String path, long time, boolean isMemory) {
        putBitmapMemoryCache(bitmap, path, time);
        if (!isMemory) {
            putBitmapDiskCache(bitmap, path, time);
        }
    }

    private synchronized Map<Integer, Bitmap> getVideoFromDiskCache(double scale, String path) {
        Map<Integer, Bitmap> unSerializeMap = null;
        try {
            initDiskLruCache();
            // The scale's raw bit pattern stands in for the time part, so each distinct double
            // gets its own disk entry; for example, 1.0 becomes 4607182418800017408.
            DiskLruCache.Snapshot snapshot = diskLruCache.get(getDiskLruCacheKey(path, Double.doubleToLongBits(scale)));
            if (snapshot == null) {
                return null;
            }

            try {
                InputStream ois = snapshot.getInputStream(0);
                ObjectInputStream inputStream = new ObjectInputStream(ois);
                // An IOException or ClassNotFoundException is printed and leaves the result null,
                // so callers treat it as a miss.
                unSerializeMap = (Map<Integer, Bitmap>) inputStream.readObject();
            } finally {
                snapshot.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return unSerializeMap;
    }

    private synchronized void putVideo2DiskCache(double scale, String path, Map<Integer, Bitmap> map) {
        try {
            initDiskLruCache();
            DiskLruCache.Editor editor = diskLruCache.edit(getDiskLruCacheKey(path, Double.doubleToLongBits(scale)));
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
                // Uses Java object serialization; getVideoFromDiskCache reads the map back with
                // readObject.
                objectOutputStream.writeObject(map);
                editor.commit();
                outputStream.flush();
                outputStream.close();
            }

            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the map in memory before disk, so it can be read from memory even if the disk write
     * fails.
     */
    public synchronized void putVideoCacheByScale(double scale, String path, Map<Integer, Bitmap> frameCaches) {
        putBitmapMemoryCacheByScale(scale, path, frameCaches);
        putVideo2DiskCache(scale, path, frameCaches);
    }


    /**
     * For example, "/v.mp4" at time 500 gives "/v.mp4_500".
     */
    private String getMemoryLruCacheKey(String path, long time) {
        return path + "_" + time;
    }
}

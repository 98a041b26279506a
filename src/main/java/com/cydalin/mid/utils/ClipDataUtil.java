/*
 * Static helpers that hand timeline thumbnails to and from the VideoClipFrameCache singleton,
 * either singly by source path and index or as whole maps by scale. They also compute evenly
 * spaced thumbnail frame indices and test whether one clip's end lies near the next clip's head.
 */
package com.cydalin.mid.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Map;

/**
 * 记录时间轴 Clip Bitmap 的帮助类
 *
 */
public class ClipDataUtil {
    public static final String TAG = "ClipDataUtil";
    public static final int COVER_FRAME_INDEX = Integer.MIN_VALUE;

    /**
     * 从缓存获取指定位置的缩略图
     *
     * @param isMemoryPolicy 是否只从内存缓存获取
     */
    public static Bitmap getBitmapFromCache(String clipSourcePath, long currentIndex, boolean isMemoryPolicy) {

        VideoClipFrameCache cache = VideoClipFrameCache.getInstance();

        // isMemoryPolicy chooses the memory-only lookup over the general one.
        return isMemoryPolicy ?
                cache.getBitmapMemoryCache(clipSourcePath, currentIndex) :
                cache.getBitmapCache(clipSourcePath, currentIndex);

    }

    /**
     * 获得clip在timeline上的缩略图index list
     * 每个区间取中间位置的帧index，超出end时取end - 1
     *
     * @param start 起始index
     * @param end 结束index
     * @param bitmapsNum 每个缩略图对应的区间长度
     * @return showList
     */
    public static ArrayList<Long> getCompressFrameIndexList(long start, long end, float bitmapsNum) {
        ArrayList<Long> list = new ArrayList<>();

        //序列num
        float total = start;

        while (total <= end) {
            // Each step takes the middle of an interval of length bitmapsNum. With start 0, end 10
            // and bitmapsNum 4, total goes 0, 4, 8, giving 2, 6, then 10 clamped to 9, so the
            // result is [2, 6, 9]. bitmapsNum must be positive for total to pass end.
            long currentIndex = (long) Math.floor(total + bitmapsNum / 2);

            if (currentIndex < end) {
                list.add(currentIndex);
            } else {
                list.add(end - 1);
            }

            //下一个frame索引
            total += bitmapsNum;
        }

        return list;
    }

    /**
     * 获取帧缩略图list
     * @param clipSourcePath 视频源地址
     * @param c 缩略图缩小比例
     */
    public static Map<Integer, Bitmap> getFrameBitmapListFromCache(double c, String clipSourcePath) {
        return VideoClipFrameCache.getInstance().getBitmapCacheByScale(c, clipSourcePath);
    }

    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int targetHeight) {
        // The filter flag is false, so scaling uses nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(bitmap, width, targetHeight, false);
    }

    /**
     * 前一个clip结尾，后一个clip头部，判断是否在误差区域内
     *
     * @param maxErrorFactor    误差系数
     * @return boolean
     */
    public static boolean isInNearBy(long lastClipEndMs, long thisClipHeadMs, float maxErrorFactor) {
        // The window has width maxErrorFactor, is centred on the head and excludes both ends, and
        // the comparison is done in float. With head 1000 and factor 40, an end of 981 to 1019
        // matches, but 980 and 1020 do not.
        return lastClipEndMs > (thisClipHeadMs - maxErrorFactor / 2) &&
                lastClipEndMs < (thisClipHeadMs + maxErrorFactor / 2);
    }

    /**
     * 增加缩略图到缓存
     *
     * @param b        位图
     * @param clipPath clip路径
     */
    public static void putBitmapFromCache(Bitmap b, String clipPath, long cursor) {
        // Defaults isMemoryPolicy to false.
        putBitmapFromCache(b, clipPath, cursor, false);
    }

    public static void putBitmapFromCache(Bitmap b, String clipPath, long cursor, boolean isMemoryPolicy) {
        VideoClipFrameCache.getInstance().putBitmapCache(b, clipPath, cursor, isMemoryPolicy);

    }

    public static void putFrameBitmaps2Cache(Map<Integer, Bitmap> bitmaps, double c, String clipSourcePath) {
        VideoClipFrameCache.getInstance().putVideoCacheByScale(c, clipSourcePath, bitmaps);
    }
}

/*
 * Counts failed attempts for each frame index. Once a frame has failed maxTries times, it copies
 * the cached bitmap of the highest successful frame into that frame's cache slot, or frame 0's
 * bitmap if nothing has succeeded yet. addSucFrame raises that high-water mark, and addErrFrame
 * checks the shared HitCounter before counting another attempt.
 */
package app.video.frames;

import com.cydalin.mid.utils.ClipDataUtil;

import app.log.LogManager;

/**
 * 错误帧
 */
public class ErrorFrameTracker {
    private long maxSucFrame = -1;
    private final HitCounter tryCounter;
    private final String cacheKey;

    public ErrorFrameTracker(int maxTries, String cacheKey) {
        tryCounter = new HitCounter(maxTries);
        this.cacheKey = cacheKey;
    }

    /**
     * 添加异常帧
     * 如果该帧的尝试次数已达上限，就用最大成功帧（没有则第0帧）的缓存图片作为该帧的图片
     *
     * @return 是否已用替代图片
     */
    public boolean addErrFrame(long index) {
        LogManager.error("timelinecache", "addErrFrame == " + index + ", getTryExceed == " + tryCounter.isExceeded(index));
        if (tryCounter.isExceeded(index)) {
            if (maxSucFrame < 0) {
                // 直接复制第0帧的图片
                ClipDataUtil.putBitmapFromCache(ClipDataUtil.getBitmapFromCache(cacheKey, 0, false), cacheKey, index, true);
            } else {
                ClipDataUtil.putBitmapFromCache(ClipDataUtil.getBitmapFromCache(cacheKey, maxSucFrame, false), cacheKey, index, true);
            }
            return true;
        }
        // The count only grows while under the limit, so with maxTries 3 the calls return false,
        // false, false and then true on the fourth failure of the same frame.
        tryCounter.increment(index);
        return false;
    }

    public void addSucFrame(long index) {
        LogManager.debug("timelinecache", "addSucFrame == " + index + ", mMaxSuc == " + maxSucFrame);
        if (index > maxSucFrame) {
            maxSucFrame = index;
        }
    }
}

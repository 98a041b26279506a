package edit.transition.ui;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;

/**
 * 时间工具类 - 值计算与校验
 */
public class TransitionRangeUtils {

    // 取 5 与前后片段时长中的最小值，结果不小于 0.1
    public static float getMaxTransitionDuration(int preMid, int nextMid) {
        // Both clips are measured in seconds, as trim length divided by the frame rate. For
        // example, at 30 fps, lengths of 60 and 90 give 2.0 and 3.0, so the result is 2.0.
        float time = 5;
        // A negative id, an unknown clip or a missing trim range skips that side. If both sides
        // are skipped, 5 is returned.
        if (preMid >= 0) {
            Clip clip = ClipEditManager.getInstance().getClipById(preMid);
            if (clip != null) {
                TimeRange range = clip.getTrimRange();
                if (range != null) {
                    time = Math.min(5, range.length() * 1.0f / AppDelegate.getInstance().getFrameRate());
                }
            }

        }

        if (nextMid >= 0) {
            Clip clip = ClipEditManager.getInstance().getClipById(nextMid);
            if (clip != null) {
                TimeRange range = clip.getTrimRange();
                if (range != null) {
                    time = Math.min(time, range.length() * 1.0f / AppDelegate.getInstance().getFrameRate());
                }
            }
        }
        return Math.max(0.1f, time);
    }

    /**
     * Both clips must be non-null and have a trim range at least frame rate * 0.3 (0.3 s of
     * frames), truncated. For example, 30 fps gives a minimum of 9.
     */
    public static boolean isTransitionAllowed(Clip preClip, Clip nextClip) {
        Clip curClip = preClip;
        if (curClip == null) {
            return false;
        }
        // 获取clip时间范围
        TimeRange range = curClip.getTrimRange();
        if (range == null) {
            return false;
        }
        int maxLength = (int) (AppDelegate.getInstance().getFrameRate() * 0.3f);
        if (range.length() < maxLength) {
            return false;
        }
        curClip = nextClip;
        if (curClip == null) {
            return false;
        }
        // 获取clip时间范围
        range = curClip.getTrimRange();
        if (range == null) {
            return false;
        }
        if (range.length() < maxLength) {
            return false;
        }
        return true;
    }

}

/*
 * Static helper that converts a clip time into a source time in microseconds, using the clip's
 * frame rate and speed.
 */
package app.video.frames;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.media.MediaClip;

import app.base.AppDelegate;

public class FrameTimeCalc {

    // 计算帧对应的时间（微秒），按帧率和播放速度换算
    public static long computeFrameTime(Clip clip, long nanoTime) {
        // A null clip yields 0, and missing frame rate or speed fall back to 1/app rate and 1/1.
        if (clip == null) return 0L;
        Rational frameRate = clip.getFrameRate();
        if (frameRate == null) {
            frameRate = new Rational(1, AppDelegate.getInstance().getFrameRate());
        }
        Rational speed = ((MediaClip)clip).getSpeed();
        if (speed == null) {
            speed = new Rational(1, 1);
        }
        long time = nanoTime;
        // Margin mode 6 wraps the input: it subtracts length × (nanoTime / content length), one
        // length per completed cycle.
        if (clip.getMarginMode() == 6) {
            long length = clip.getContentRange().getEnd() - clip.getTrimRange().getStart();
            long count = nanoTime / clip.getContentLength();
            long differ = length * count;
            time = nanoTime - differ;
        }
        float us = time * 1000L * 1000.0f;
        //注意算中间变量的时候要优先乘再除
        long realTimeUs = (long) ((us * frameRate.den * speed.num) / (frameRate.num * speed.den));
        return realTimeUs;
    }
}

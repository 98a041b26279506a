/*
 * Computes speed bounds for a clip and reads or applies its speed, which is held as a Rational of
 * num over den. getMaxSpeed caps by a fixed limit and by trim length, and getMinSpeed looks at a
 * later clip on the same track. setSpeed passes the change to ClipEditManager.changeClipSpeed.
 */
package app.video.edit.editor.ui.tools.speed;

import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.clip.edit.ClipEditManager;

import java.util.List;

/**
 * 速度
 */
public class SpeedUtils {

    /**
     * 最大值为2（level为50时为5），且不超过按剪辑时长计算出的值
     * @param clip 片段
     * @return 最大速度
     */
    public static float getMaxSpeed(Clip clip) {
        if (!(clip instanceof MediaClip)) {
            return 2f;
        }
        Rational rational = ((MediaClip) clip).getSpeed();
        if (null == rational) {
            return 2f;
        }
        // The cap is 2, raised to 5 only for clips on level 50.
        float limitSpeed = 2f;
        if (clip.getLevel() == 50) {
            limitSpeed = 5f;
        }
        // Trim length times the current rate, divided by 3: with trim 9 at rate 1 this is 3, so
        // the cap of 2 wins.
        float maxSpeed = 1f * clip.getTrimLength() * rational.num / rational.den / 3f;
        return Math.min(limitSpeed, maxSpeed);
    }

    public static float getMinSpeed(Clip clip) {
        // Image and video clips get the fixed 0.2 floor without consulting the track.
        if (clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
            return 0.2f;
        } else if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
            return 0.2f;
        }
        if (null == ClipEditManager.getInstance().getDataSource()) {
            return 0.2f;
        }
        Track track = ClipEditManager.getInstance().getDataSource().getTrackByLevel(clip.getLevel());
        if (null == track) {
            return 0.2f;
        }
        List<Clip> clips = track.getClip();
        if (CollectionUtils.isEmpty(clips)) {
            return 0.2f;
        }
        // 按与后一个片段的间距计算最小速度
        for (Clip cl : clips) {
            if (null == cl) {
                continue;
            }
            // Takes the first clip in list order positioned after this one, which is the nearest
            // only if the list is sorted by position.
            if (cl.getPosition() > clip.getPosition()) {
                long distance = cl.getPosition() - clip.getPosition();
                Rational rational = ((MediaClip) clip).getSpeed();
                float speed = 1f * rational.num / rational.den;
                // Adds 0.1 and then truncates to one decimal: rate 1, trim 1000 and distance 2000
                // give 0.5 + 0.1 = 0.6.
                return (int) ((speed * clip.getTrimLength() / distance + 0.1f) * 10) * 1f / 10;
            }
        }
        return 0.2f;
    }

    /**
     * 获取速度
     */
    public static float getSpeed(Clip clip) {
        if (!(clip instanceof MediaClip)) {
            return 1f;
        }
        Rational rational = ((MediaClip) clip).getSpeed();
        if (null == rational) {
            return 1f;
        }
        return 1f * rational.num / rational.den;
    }

    public static boolean setSpeed(Clip clip, float speed) {
        if (!(clip instanceof MediaClip)) {
            return false;
        }
        // The speed is scaled by 10 and truncated to int for the Rational, so 1.25 becomes 12.
        return ClipEditManager.getInstance().changeClipSpeed(clip.getMid(), new Rational(10, (int) (speed * 10)));
    }
}

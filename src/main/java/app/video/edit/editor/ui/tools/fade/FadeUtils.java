/*
 * Reads and writes a clip's fade-in and fade-out ranges, acting only on MediaClip instances.
 * Getters return 0 for any other clip. Setters either return false without syncing, or write the
 * value, push it with syncToNle(false) and return true.
 */
package app.video.edit.editor.ui.tools.fade;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;

import app.clip.edit.ClipEditManager;

/**
 * 淡入淡出工具类
 */
public class FadeUtils {

    /**
     * 获取媒体片段的淡入效果值
     */
    public static int getFadeInRange(Clip clip) {
        if (!isMediaClip(clip)) {
            return 0;
        }
        return ((MediaClip)clip).getFadeInRange();
    }

    public static boolean setFadeInRange(Clip clip, int range) {
        if (!isMediaClip(clip)) {
            return false;
        }
        ((MediaClip) clip).setFadeInRange(range);
        // The sync runs after the write so it carries the new range.
        ClipEditManager.getInstance().syncToNle(false);
        return true;
    }

    /**
     * 获取媒体片段的淡出效果值
     */
    public static int getFadeOutRange(Clip clip) {
        if (!isMediaClip(clip)) {
            return 0;
        }
        return ((MediaClip)clip).getFadeOutRange();
    }

    public static boolean setFadeOutRange(Clip clip, int range) {
        if (!isMediaClip(clip)) {
            return false;
        }
        ((MediaClip) clip).setFadeOutRange(range);
        ClipEditManager.getInstance().syncToNle(false);
        return true;
    }

    public static boolean isMediaClip(Clip clip) {
        return clip instanceof MediaClip;
    }
}

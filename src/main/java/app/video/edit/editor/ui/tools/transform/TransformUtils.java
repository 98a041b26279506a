/*
 * Reads and changes a clip's rotation and flips. Rotation works on any non-null Clip, while the
 * two flips need a MediaClip. Each successful change ends with a sync through ClipEditManager and
 * returns true.
 */
package app.video.edit.editor.ui.tools.transform;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;

import app.clip.edit.ClipEditManager;

/**
 * 基础变换：翻转、镜像、旋转
 */
public class TransformUtils {

    /**
     * 获取旋转角度 (-180, 180]
     */
    public static int getRotation(Clip clip) {
        if (null == clip) {
            return 0;
        }
        // Rounds, wraps into 0..359, then maps values above 180 down: 270 becomes -90, and -450
        // wraps to 270 and then -90.
        int degree = (int) Math.round(clip.getTransformAngle());
        while (degree < 0) {
            degree = degree + 360;
        }
        while (degree >= 360) {
            degree = degree - 360;
        }

        if (degree > 180) {
            degree -= 360;
        }
        return degree;
    }

    /**
     * 设置旋转角度
     * @param degree 旋转角度，负值会加上360
     * @return true表示设置成功，false表示设置失败
     */
    public static boolean setRotation(Clip clip, int degree, boolean fade){
        if (null == clip) {
            return false;
        }
        // A single 360 is added, so -90 is stored as 270.
        if (degree < 0) {
            degree += 360;
        }

        clip.setTransformAngle(degree);
        // When fade is true, syncToNle(false) runs; otherwise syncAll(false) runs.
        if (fade) {
            ClipEditManager.getInstance().syncToNle(false);
        } else {
            ClipEditManager.getInstance().syncAll(false);
        }
        return true;
    }

    /**
     * 上下翻转
     * MediaClip的FlipUpEnable属性值 取反
     * MediaClip的CropRect的Y值=1- Y -h
     */
    public static boolean flipVertical(Clip clip) {
        if (!(clip instanceof  MediaClip)) {
            return false;
        }
        MediaClip mediaClip = (MediaClip) clip;
        mediaClip.setFlipUp(!mediaClip.getFlipUpEnable());
        // Reflects the crop rectangle's top edge across the normalised height: y 0.1 with height
        // 0.3 becomes 0.6, so the crop stays on the same content once the image is flipped.
        mediaClip.getCropRect().y = (1 - mediaClip.getCropRect().y - mediaClip.getCropRect().height);
        ClipEditManager.getInstance().syncToNle(false);
        return true;
    }
    /**
     * 左右翻转
     * MediaClip的MirrorEnable属性值 取反
     * MediaClip的CropRect的X值=1- X -w
     */
    public static boolean flipHorizontal(Clip clip) {
        if (!(clip instanceof  MediaClip)) {
            return false;
        }
        MediaClip mediaClip = (MediaClip) clip;
        mediaClip.setMirrorEnable(!mediaClip.getMirrorEnable());
        // Same reflection horizontally, giving 1 - x - width.
        mediaClip.getCropRect().x = (1 - mediaClip.getCropRect().x - mediaClip.getCropRect().width);
        ClipEditManager.getInstance().syncToNle(false);
        return true;
    }
}

/*
 * Each setter writes the choice into the clip's data item first and only then looks for the
 * matching SDK clip, so the data is changed even when false comes back because no SDK clip has
 * that id.
 */
package app.editor.module.edit.helper;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;

import java.util.ArrayList;

import app.editor.module.edit.data.manager.EditManager;

/**
 * The canvas background of main-track clips: blur, a solid colour or a picture, stored in the
 * clip's background info and applied to its video clip; or one background copied to all clips.
 */
public final class ClipCounter {
    private ClipCounter() {
    }

    public static NvsVideoClip getNvsClipById(String clipId) {
        return CanvasClipUpdater.getClip(clipId);
    }

    public static boolean setBackgroundBlur(NvsTimeline timeline, float blurLevel, MediaClipInfo clip) {
        if (clip == null) {
            return false;
        }
        ClipBackgroundInfo info = clip.getAndCreateBackgroundInfo();
        info.setMode(ClipBackgroundInfo.MODE_BLUR);
        info.setBlurValue(blurLevel);
        return apply(clip, info);
    }

    /** A solid colour (0xAARRGGBB). */
    public static boolean setBackgroundColor(NvsTimeline timeline, int argb, MediaClipInfo clip) {
        // NvsColor takes red, green, blue, alpha as 0 to 1 floats; the unsigned shift keeps alpha
        // from going negative. Example: 0x80FF0000 gives red 1, green 0, blue 0, alpha 128/255,
        // about 0.5.
        NvsColor color = new NvsColor(((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f, (argb & 0xff) / 255f,
                ((argb >>> 24) & 0xff) / 255f);
        return setBackgroundColor(timeline, color, clip);
    }

    public static boolean setBackgroundColor(NvsTimeline timeline, NvsColor color, MediaClipInfo clip) {
        if (clip == null) {
            return false;
        }
        ClipBackgroundInfo info = clip.getAndCreateBackgroundInfo();
        info.setMode(ClipBackgroundInfo.MODE_COLOR);
        info.setColor(color);
        return apply(clip, info);
    }

    /**
     * A null path is rejected before the data item is created or changed.
     */
    public static boolean setBackgroundImage(NvsTimeline timeline, String path, MediaClipInfo clip) {
        if (clip == null || path == null) {
            return false;
        }
        ClipBackgroundInfo info = clip.getAndCreateBackgroundInfo();
        info.setMode(ClipBackgroundInfo.MODE_IMAGE);
        info.setImagePath(path);
        return apply(clip, info);
    }

    /** Gives every main-track clip a copy of that background. */
    public static void applyBackgroundToAll(NvsTimeline timeline, ClipBackgroundInfo background) {
        // Only track 0 clips get the background; pip clips are left unchanged.
        ArrayList<MediaClipInfo> clips = EditManager.getInstance().getTimelineData().getClipInfoData(0);
        if (clips == null || background == null) {
            return;
        }
        for (MediaClipInfo clip : clips) {
            // Each clip gets its own clone, so a later change to one clip's background does not
            // reach the other clips or the caller's object.
            ClipBackgroundInfo copy = (ClipBackgroundInfo) background.clone();
            clip.setBackgroundInfo(copy);
            apply(clip, copy);
        }
    }

    /**
     * Returns false when no video track of the current timeline holds a clip with this id.
     */
    private static boolean apply(MediaClipInfo clip, ClipBackgroundInfo info) {
        NvsVideoClip nvsClip = CanvasClipUpdater.getClip(clip.getId());
        if (nvsClip == null) {
            return false;
        }
        CanvasClipUpdater.applyBackground(nvsClip, info);
        return true;
    }
}

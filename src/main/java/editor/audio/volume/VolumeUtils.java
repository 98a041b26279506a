/*
 * Converts a clip's volume between decibels and a 0–200 percent scale and applies volume or mute
 * changes to media clips. Each successful change is pushed with syncToNle(false). Clips that are
 * not MediaClip read as 0 and are rejected by the setters.
 */
package editor.audio.volume;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;

import app.clip.edit.ClipEditManager;

public class VolumeUtils {

    // Maps [-60, 0] dB to [0, 100] and [0, 12] dB to [100, 200].
    public static int getVolumePercent(Clip clip) {
        if (isMediaClip(clip)) {
            // A muted clip reads 0 whatever decibel value it still stores.
            if (isMuted(clip)) {
                return 0;
            }
            double dB = ((MediaClip) clip).getVolume();
            if (dB == 0) {
                return 100;
            } else if (dB == 12.0) {
                return 200;
            } else if (dB == -60.0) {
                return 0;
            } else if (dB < 0) {
                // This equals (dB + 60) / 60 * 100, so -30 dB gives 50 and -6 dB gives 90.
                return (int) Math.round(-(dB - (-60.0)) / -60.0 * 100);
            }
            // Only positive decibels reach here: 6 dB gives 100 + 50 = 150.
            return 100 + (int) Math.round(dB / 12.0 * 100);
        }
        return 0;
    }

    /**
     * 音量百分比调节.
     */
    public static boolean setVolumePercent(Clip clip, int volume) {
        if (!canAdjustVolume(clip)) {
            return false;
        }
        MediaClip mediaClip = (MediaClip) clip;
        // Zero stores -60 dB together with mute and returns early, which skips the main-track
        // unmute below.
        if (volume == 0) {
            mediaClip.setVolume(-60.0);
            mediaClip.setMute(true);
            ClipEditManager.getInstance().syncToNle(false);
            return true;
        }
        float value = 0;
        if (volume == 100) {
            value = 0;
        } else if (volume == 200) {
            value = 12;
        } else if (volume < 100) {
            // This is the inverse of getVolumePercent: 50 gives -60 * 50 / 100 = -30 dB, and 150
            // gives 12 * 50 / 100 = 6 dB.
            value = -60 * (100 - volume) * 1.0f / 100;
        } else {
            value = 12 * (volume - 100) * 1.0f / 100;
        }
        mediaClip.setMute(false);
        mediaClip.setVolume(value);
        // Raising a video clip's volume also unmutes a muted main track, so the new level can be
        // heard.
        if (volume > 0 && clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
            Track track = ClipEditManager.getInstance().getMainTrack();
            if (track != null && track.getMute()) {
                track.setMute(false);
            }
        }
        ClipEditManager.getInstance().syncToNle(false);
        return true;
    }

    public static boolean setMute(Clip clip, boolean mute) {
        if (!(clip instanceof MediaClip)) {
            return false;
        }
        MediaClip audioClip = (MediaClip) clip;
        // 检测是否支持音频调节
        if (!audioClip.getSupportAudio()) {
            return false;
        }
        audioClip.setMute(mute);
        ClipEditManager.getInstance().syncToNle(false);
        return true;
    }

    public static boolean isMediaClip(Clip clip) {
        return clip instanceof MediaClip;
    }

    public static boolean isMuted(Clip clip) {
        return (clip instanceof MediaClip) && ((MediaClip) clip).isMute();
    }

    public static boolean canAdjustVolume(Clip clip) {
        return clip instanceof MediaClip;
    }
}

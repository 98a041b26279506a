/*
 * Converts between blend menu codes, list indices and names, and between a clip's 0–255 alpha and
 * a percentage. The setters pause playback, change the clip, record one undo step and then call
 * syncTimelineNow, in that order. applyOpacityToAllClips does the same across tracks and also
 * posts an IdTextEvent with the apply-to-all icon and text.
 */
package ui.edit.blend;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ResourceUtils;
import app.event.IdTextEvent;
import app.player.PlayerManager;
import app.clip.edit.ClipEditManager;

import java.util.List;

/**
 * 图层混合与透明度设置
 */
public class BlendOpacity {

    public static int getBlendIndexFromCode(int code) {
        // Codes outside the BLENDING_NORMAL to BLENDING_VIVID_LIGHT range fall back to index 0;
        // inside it, the index is the offset from BLENDING_NORMAL.
        if (code > MenuType.BLENDING_VIVID_LIGHT || code < MenuType.BLENDING_NORMAL) {
            return 0;
        }
        return code - MenuType.BLENDING_NORMAL;
    }

    public static int getOpacityPercent(Clip clip) {
        if (null == clip) {
            return 0;
        }
        // Rounds to the nearest percent: alpha 128 gives 50.2 + 0.5, truncated to 50.
        int opacity = (int) (clip.getAlpha() * 100f / 255f + 0.5f);
        if (opacity < 0) {
            opacity = 0;
        }
        return opacity;
    }

    /**
     * 应用到所有
     * @param opacity 透明度，百分比
     */
    public static void applyOpacityToAllClips(int blendCode, int opacity) {
        List<Track> tracks = ClipEditManager.getInstance().getDataSource().getTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return;
        }
        PlayerManager.getInstance().pause();
        // Converts percent to alpha with rounding: 50 gives 127.5 + 0.5 = 128.
        int alpha = (int) (opacity * 255f / 100f + 0.5f);
        for (Track track : tracks) {
            // Only tracks of type -1 are changed, and every non-null clip on them gets the same
            // blend code and alpha.
            if (null == track || track.getTrackType() != -1) {
                continue;
            }
            List<Clip> clips = track.getClip();
            if (CollectionUtils.isEmpty(clips)) {
                continue;
            }
            for (Clip clip : clips) {
                if (null == clip) {
                    continue;
                }
                clip.setBlendMode(blendCode);
                clip.setAlpha(alpha);
            }
        }
        // One undo step covers the whole batch and is pushed after all clips are changed.
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.apply_to_all));
        ClipEditManager.getInstance().syncTimelineNow();
        LiveEventBus.get(IdTextEvent.class)
                .post(new IdTextEvent(R.drawable.ic_apply_to_all, ResourceUtils.getString(R.string.apply_to_all)));
    }

    public static void setOpacityPercent(Clip clip, int opacity) {
        if (null == clip) {
            return;
        }
        PlayerManager.getInstance().pause();
        clip.setAlpha((int) (opacity * 255f / 100f + 0.5f));
        // The undo label comes from passing the clip's current blend mode to getBlendModeName.
        ClipEditManager.getInstance().pushUndoItem(getBlendModeName(clip.getBlendMode()));
        ClipEditManager.getInstance().syncTimelineNow();
    }

    public static String getBlendModeName(int index) {
        int[] res = {R.string.toolbar_blend_normal, R.string.toolbar_blend_darken,
                R.string.toolbar_blend_multiply, R.string.toolbar_blend_color_burn,
                R.string.toolbar_blend_linear_burn, R.string.toolbar_blend_screen,
                R.string.toolbar_blend_color_dodge, R.string.toolbar_blend_linear_dodge,
                R.string.toolbar_blend_overlay, R.string.toolbar_blend_soft_light,
                R.string.toolbar_blend_hard_light, R.string.toolbar_blend_vivid_light,};
        // The twelve names run from normal to vivid light, and any index outside them yields an
        // empty string.
        if (index < 0 || index >= res.length) {
            return "";
        }
        return ResourceUtils.getString(res[index]);
    }

    public static void setBlendMode(Clip clip, int blendMode) {
        if (null == clip) {
            return;
        }
        PlayerManager.getInstance().pause();
        clip.setBlendMode(blendMode);
        ClipEditManager.getInstance().pushUndoItem(getBlendModeName(blendMode));
        ClipEditManager.getInstance().syncTimelineNow();
    }

    public static int getCodeFromBlendIndex(int index) {
        // Inverse of getBlendIndexFromCode, with no range check.
        return index + MenuType.BLENDING_NORMAL;
    }
}

/*
 * Shows a bottom popup with a seek bar that edits the volume of the selected clip and writes the
 * new value back only when the user releases the bar. onAfterShow relies on seekBar having been
 * found in onBeforeShow. It maps the clip's stored volume, on a 0 to 2 scale, onto the bar's
 * progress. Media clips on track 0 then refresh the main track, other media clips refresh the
 * picture-in-picture track, and stickers go through bindStickerVolume; each commit records an undo
 * entry. When the popup detaches, the final progress is reported to EventTracker.
 */
package com.cydalin.edit.clip.volume;

import android.content.Context;
import android.widget.SeekBar;

import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.veltatix.sdk.utils.dataInfo.TrackInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.common.helper.StickerHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.track.EventTracker;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BottomVolumeDialog extends BaseBottomPopView {

    public ShowValueSeekBar seekBar;
    /**
     * Bounds passed to setRangeWithUnit; the volume mapping below reads the bar's getMax() rather
     * than maxValue.
     */
    public int minValue = 0;
    public int maxValue = 200;

    public BottomVolumeDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    public void onAfterShow() {
        seekBar.setRangeWithUnit(minValue, maxValue, null, 0);
        if (getSelectedClip() instanceof MediaClipInfo) {
            MediaClipInfo mediaClipInfo = (MediaClipInfo) getSelectedClip();
            // A muted clip shows 0 whatever volume it has stored, and releasing the bar then
            // writes a real volume.
            if (mediaClipInfo.getMute()) {
                seekBar.setProgress(0);
            } else {
                // progress = getMax() × volume ÷ 2. BigDecimal built from strings avoids float
                // artefacts, and intValue truncates. With a max of 200, volume 0.755 gives 75.5,
                // which becomes 75.
                seekBar.setProgress(new BigDecimal(String.valueOf(seekBar.getMax())).multiply(new BigDecimal(String.valueOf(mediaClipInfo.getVolume()))).divide(new BigDecimal(String.valueOf(2f)), 10, RoundingMode.HALF_UP).intValue());
            }
            seekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Inverse of the mapping above: with a max of 200, progress 150 gives volume
                    // 1.5, and progress 0 gives 0.
                    float progress = seekBar.getProgress() * 2f / seekBar.getMax();
                    mediaClipInfo.setVolume(progress);
                    // Track index 0 is treated as the main track; any other index is handled as
                    // picture-in-picture.
                    if (mediaClipInfo.getTrackIndex() == 0) {
                        TrackInfo trackInfo = EditManager.getInstance().getTimelineData().getMainTrackInfo();
                        // With no main track info the volume is already set on the clip, but
                        // nothing is refreshed and no undo entry is added.
                        if (trackInfo == null) {
                            return;
                        }
                        // Raising a clip above zero unmutes the whole main track. Dragging to zero
                        // never sets mute.
                        if (seekBar.getProgress() > 0 && trackInfo.mute) {
                            trackInfo.mute = false;
                        }
                        TimelineRefresher.refreshMainTrack();
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_volume)));
                    } else {
                        TimelineRefresher.refreshPipTrack();
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_volume)));
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        } else if (getSelectedClip() instanceof StickerInfo) {
            StickerInfo stickerInfo = (StickerInfo) getSelectedClip();
            bindStickerVolume(stickerInfo);
        }
    }

    @Override
    public void onBeforeShow() {
        seekBar = findViewById(R.id.sb_value);
    }


    /**
     * Stickers keep separate left and right gains. The bar shows the larger of the two, and a
     * commit writes the same value to both.
     */
    public final void bindStickerVolume(StickerInfo sticker) {
        float volumeGain = Math.max(sticker.getLeftVolumeGain(), sticker.getRightVolumeGain());
        seekBar.setProgress(new BigDecimal(String.valueOf(seekBar.getMax())).multiply(new BigDecimal(String.valueOf(volumeGain))).divide(new BigDecimal(String.valueOf(2f)), 10, RoundingMode.HALF_UP).intValue());
        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float progress = seekBar.getProgress() * 2f / seekBar.getMax();
                // The engine is updated through StickerHelper first, then the model fields, then
                // the attachment rows on the timeline are redrawn.
                StickerHelper.setVolumeGain(sticker.getId(), progress);
                sticker.setLeftVolumeGain(progress);
                sticker.setRightVolumeGain(progress);
                TimelineRefresher.refreshAttachments();
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_mod_volume", sticker.getId(), ResourceUtils.getString(R.string.bottom_volume)));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Picture-in-picture video or image clips are reported as overlay events. Everything else,
        // including a null selection, is reported as a clip event with the bar's final progress.
        if (getSelectedClip() != null && (getSelectedClip().getType() == ClipType.TYPE_CLIP_PIP_VIDEO || getSelectedClip().getType() == ClipType.TYPE_CLIP_PIP_IMAGE)) {
            EventTracker.track("overlay_data", "overlay_volume_adjust",
                    "overlay_volume_adjust_value", seekBar.getProgress() + "");
        } else {
            EventTracker.track("clip_data", "clips_volume_adjust",
                    "clips_volume_adjust_value", seekBar.getProgress() + "");
        }
        super.onDetachedFromWindow();
    }
}

/*
 * A bottom popup whose seek bar edits the volume gain of the selected clip, which is either a
 * media clip or a sticker. onAfterShow relies on volumeSeekBar having been looked up in
 * onBeforeShow. It sets the bar's range, maps the clip's gain onto the bar and installs a listener
 * that writes back only when the thumb is released. Each write updates the model, refreshes the
 * matching preview track and records an undo entry. On detach it sends an analytics event with the
 * bar's last progress.
 */
package com.cydalin.videap.module.edit.clip.volume;

import android.content.Context;
import android.widget.SeekBar;

import com.veltatix.sdk.utils.OnSeekBarChangeAdapter;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.veltatix.sdk.utils.dataInfo.TrackInfo;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.core.timeline.editor.EditManager;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.common.helper.StickerHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BottomVolumeDialog extends BaseBottomPopView {

    private ShowValueSeekBar volumeSeekBar;
    /**
     * Bounds passed to setRange in onAfterShow. All conversions use getMax(), so if the bar's max
     * is 200, progress 100 maps to gain 1.0 and progress 200 to gain 2.0.
     */
    private int minValue = 0;
    private int maxValue = 200;

    public BottomVolumeDialog(Context context) {
        super(context);
    }

    private void applyStickerVolume(StickerInfo sticker) {
        // The bar shows a single value, so the louder channel is shown. Writing back sets both
        // channels to the same gain.
        float volume = Math.max(sticker.getLeftVolumeGain(), sticker.getRightVolumeGain());
        // The progress is max * gain / 2, computed in BigDecimal from the string forms of the
        // floats, then truncated by intValue. For example, max 200 and gain 0.75 give 75.
        volumeSeekBar.setProgress(new BigDecimal(String.valueOf(volumeSeekBar.getMax())).multiply(new BigDecimal(String.valueOf(volume))).divide(new BigDecimal(String.valueOf(2.0F)), 10, RoundingMode.HALF_UP).intValue());

        volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeAdapter() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This is the inverse of the mapping on show: progress 75 of max 200 gives 75 * 2
                // / 200 = 0.75.
                float volume = seekBar.getProgress() * 2f / seekBar.getMax();
                // The gain is pushed through the helper and also stored on the sticker, so
                // reopening the popup shows the same value.
                StickerHelper.setVolumeGain(sticker.getId(), volume);
                sticker.setLeftVolumeGain(volume);
                sticker.setRightVolumeGain(volume);
                PreviewRefresher.refreshOverlayTracks();
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_mod_volume", sticker.getId(), ResourceUtils.getString(R.string.bottom_volume)));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    protected void onAfterShow() {
        // The range is set before any setProgress, so the progress is applied within 0..200.
        volumeSeekBar.setRange(minValue, maxValue, null, 0);
        if (getSelectedClip() instanceof MediaClipInfo) {
            MediaClipInfo clip = (MediaClipInfo) getSelectedClip();
            // A muted clip shows 0 whatever volume it has stored.
            if (clip.getMute()) {
                volumeSeekBar.setProgress(0);
            } else {
                volumeSeekBar.setProgress(new BigDecimal(String.valueOf(volumeSeekBar.getMax())).multiply(new BigDecimal(String.valueOf(clip.getVolume()))).divide(new BigDecimal(String.valueOf(2.0F)), 10, RoundingMode.HALF_UP).intValue());
            }
            // Listeners act only on release, so dragging causes no model writes, refreshes or undo
            // entries.
            volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeAdapter() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    float volume;
                    volume = seekBar.getProgress() * 2f / seekBar.getMax();
                    clip.setVolume(volume);

                    // Track index 0 is treated as the main track. Every other index is refreshed
                    // as a picture-in-picture track.
                    boolean isMainTrack = clip.getTrackIndex() == 0;
                    if (isMainTrack) {
                        TrackInfo videoTrack = EditManager.getInstance().getTimelineData().getMainTrackInfo();
                        // Without main track info the method returns after setting the clip
                        // volume, with no refresh and no undo entry.
                        if (videoTrack == null) {
                            return;
                        }
                        // Any non-zero volume unmutes the whole main track. Dragging to zero does
                        // not mute it.
                        if (seekBar.getProgress() > 0) {
                            if (videoTrack.mute) {
                                videoTrack.mute = false;
                            }
                        }
                        PreviewRefresher.refreshMainTrack();
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_volume)));
                    } else {
                        PreviewRefresher.refreshPipTrack();
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_volume)));
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        } else if (getSelectedClip() instanceof StickerInfo) {
            StickerInfo sticker = (StickerInfo) getSelectedClip();
            applyStickerVolume(sticker);
        }
    }

    @Override
    public void onBeforeShow() {
        volumeSeekBar = findViewById(R.id.sb_value);
    }


    //数据埋点
    @Override
    protected void onDetachedFromWindow() {
        // Clip types 9 and 14 are reported as overlay data. Everything else, including a null
        // selection, is reported as clip data.
        boolean isFx = getSelectedClip() != null && (getSelectedClip().getType() == 9 || getSelectedClip().getType() == 14);
        if (isFx) {
            TrackEventUtil.trackEvent("overlay_data","overlay_volume_adjust","overlay_volume_adjust_value",""+volumeSeekBar.getProgress());
        } else {
            TrackEventUtil.trackEvent("clip_data","clips_volume_adjust","clips_volume_adjust_value",""+volumeSeekBar.getProgress());
        }
        // The event is sent before super, while volumeSeekBar still holds the last value.
        super.onDetachedFromWindow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_volume;
    }
}

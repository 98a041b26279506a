/*
 * Shows a slider that sets the fade-in or fade-out length of the selected audio clip. onBeforeShow
 * finds the slider. onAfterShow then reads the clip's music info and audio clip, sets the slider
 * range to the trimmed length capped at 5 s, and places the thumb at the current fade. When the
 * user lets go of the thumb, the chosen length in microseconds is written to both the audio clip
 * and the music info. For the clip types it handles, it also adds an undo record and a tracking
 * event.
 */
package com.cydalin.videap.module.edit.music;

import android.content.Context;
import android.widget.SeekBar;

import com.meicam.sdk.NvsAudioClip;
import com.veltatix.sdk.utils.d_2;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.veltatix.sdk.utils.f_2;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.videap.R;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BottomMusicFadeDialog extends BaseBottomPopView {
    private static final String TAG = BottomMusicFadeDialog.class.getSimpleName();

    private ShowValueSeekBar fadeSeekBar;
    /**
     * Type of the clip that was selected when the dialog opened. The slider listener reads it to
     * pick which undo record to write.
     */
    private int clipType;

    public BottomMusicFadeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onAfterShow() {
        TimelineClip selectedClip = getSelectedClip();
        clipType = selectedClip.getType();
        MusicInfo musicInfo = MusicClipHelper.getMusicInfo(selectedClip);
        // Without music info or an audio clip, the slider gets no range, progress or listener.
        if (null == musicInfo) {
            return;
        }
        NvsAudioClip audioClip = MusicClipHelper.getAudioClip(musicInfo);
        if (null == audioClip) {
            return;
        }

        // Fade length in seconds, capped at 5 s
        final float duration = Math.min((audioClip.getTrimOut() - audioClip.getTrimIn()) * 1.0f / 1e6f, 5f);
        // Menu 3101 edits the fade-in, any other menu the fade-out
        final boolean fadeIn = getMenuType() == 3101;
        fadeSeekBar.setRange(0, duration, "s", 1);
        long fadeTime = fadeIn ? musicInfo.getFadeIn() : musicInfo.getFadeOut();
        // Turns the stored microsecond fade into a slider position as max times fade seconds
        // divided by range. If getMax() returned 100, a 1,500,000 µs fade on a 3 s range would
        // give 100 * 1.5 / 3 = 50. Values pass through String.valueOf so BigDecimal works from the
        // short decimal text, and intValue drops any fraction.
        fadeSeekBar.setProgress(new BigDecimal(String.valueOf(fadeSeekBar.getMax()))
                .multiply(new BigDecimal(String.valueOf(1f * fadeTime / 1e6f)))
                .divide(new BigDecimal(String.valueOf(duration)), 10, RoundingMode.HALF_UP).intValue());

        fadeSeekBar.setOnSeekBarChangeListener(new f_2() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This reverses the mapping above and runs only when the touch ends, not on each
                // progress change. Progress 50 of 100 on a 3 s range gives 1.5 s, stored as
                // 1,500,000 µs.
                float s = duration * seekBar.getProgress() / seekBar.getMax();
                long us = (long) (s * 1e6f);
                if (fadeIn) {
                    d_2.a(TAG, "FADE_IN :" + us);
                    // The audio clip and the music info get the same value so they stay in step.
                    audioClip.setFadeInDuration(us);
                    musicInfo.setFadeIn(us);
                    // Clip type 4 records a music undo step, types 3 and 11 a sound undo step
                    if (clipType == 4) {
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_music_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_fade_in)));
                        TrackEventUtil.trackEvent("audio_data", "audio_func_fade_in", "audio_func_fade_in_value", seekBar.getProgress() + "");
                    } else if (clipType == 3 || clipType == 11) {
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sound_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_fade_in)));
                        TrackEventUtil.trackEvent("audio_data", "audio_func_fade_in", "audio_func_fade_in_value", seekBar.getProgress() + "");
                    }
                } else {
                    d_2.a(TAG, "FADE_OUT :" + us);
                    audioClip.setFadeOutDuration(us);
                    musicInfo.setFadeOut(us);
                    // Any other clip type still gets the fade set, but adds no undo record and no
                    // tracking event.
                    if (clipType == 4) {
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_music_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_fade_out)));
                        TrackEventUtil.trackEvent("audio_data", "audio_func_fade_out", "audio_func_fade_out_value", seekBar.getProgress() + "");
                    } else if (clipType == 3 || clipType == 11) {
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sound_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_fade_out)));
                        TrackEventUtil.trackEvent("audio_data", "audio_func_fade_out", "audio_func_fade_out_value", seekBar.getProgress() + "");
                    }
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
        });
    }

    @Override
    public void onBeforeShow() {
        // onAfterShow uses this field, so this lookup has to run before it.
        fadeSeekBar = findViewById(R.id.sb_value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_volume;
    }
}

/*
 * Shows a bottom panel with a seconds slider that sets the fade-in or fade-out length of the
 * selected audio clip. onAfterShow resolves the selected timeline clip to its MusicInfo and
 * NvsAudioClip. It limits the slider to the clip's trimmed length, capped at 5 seconds, and places
 * the thumb at the stored fade. The new value is written only when the user releases the slider:
 * the audio clip and MusicInfo both get the duration in microseconds. An undo entry and an
 * analytics event are then recorded for clip types 4, 3 and 11. onAfterShow depends on
 * valueSeekBar having been found in onBeforeShow.
 */
package com.cydalin.edit.music;

import android.content.Context;
import android.widget.SeekBar;

import com.meicam.sdk.NvsAudioClip;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.base.common.log.LogUtil;
import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import app.common.ResourceUtils;
import app.core.common.module.edit.helper.MusicHelper;
import com.cydalin.timeline.TimelineClip;
import app.core.track.EventTracker;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class BottomMusicFadeDialog extends BaseBottomPopView {
    public static final String TAG = BottomMusicFadeDialog.class.getSimpleName();

    /**
     * Found in onBeforeShow; its range and progress are set again on every onAfterShow.
     */
    public ShowValueSeekBar valueSeekBar;
    /**
     * Type of the clip selected when the panel opened; it decides which undo key and event the
     * release handler records.
     */
    public int clipType;


    public BottomMusicFadeDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    public void onBeforeShow() {
        valueSeekBar = findViewById(R.id.sb_value);
    }


    @Override
    public void onAfterShow() {
        TimelineClip clip = getSelectedClip();
        clipType = clip.getType();
        MusicInfo musicInfo = MusicHelper.getMusicInfo(clip);
        // If no MusicInfo or audio clip is found, the method returns before a listener is
        // attached, so moving the slider then changes nothing.
        if (musicInfo == null) {
            return;
        }
        NvsAudioClip audioClip = MusicHelper.getAudioClip(musicInfo);
        if (audioClip == null) {
            return;
        }

        // Trim points are in microseconds, so dividing by 1,000,000 gives seconds. Trim in
        // 2,000,000 and trim out 5,000,000 give 3.0 s, and maxSeek becomes min(3.0, 5) = 3.0.
        float clipLength = (audioClip.getTrimOut() - audioClip.getTrimIn()) * 1f / 1000000;
        float maxSeek = Math.min(clipLength, 5f);
        // menu 3101 edits the fade-in, any other menu the fade-out
        boolean isFadeIn = getMenuType() == 3101;
        valueSeekBar.setRangeWithUnit(0, maxSeek, "s", 1);
        long preValue = isFadeIn ? musicInfo.getFadeIn() : musicInfo.getFadeOut();
        // Maps the stored fade onto the bar as max × fadeSeconds / maxSeek, using BigDecimal with
        // 10 decimal places and then truncating to int. With a max of 100, a 1,500,000 µs fade and
        // maxSeek 3.0, progress is 50.
        valueSeekBar.setProgress(new BigDecimal(String.valueOf(valueSeekBar.getMax())).multiply(
                new BigDecimal(String.valueOf(preValue * 1.0f / 1000000)))
                .divide(new BigDecimal(String.valueOf(maxSeek)), 10, RoundingMode.HALF_UP)
                .intValue());
        // Dragging has no effect; the fade is applied once per gesture, in onStopTrackingTouch.
        valueSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Inverse of the mapping used to place the thumb: progress 50 of 100 with maxSeek
                // 3.0 gives 1.5 s, stored as 1,500,000 µs. maxSeek and isFadeIn keep the values
                // computed when the panel opened.
                float value = seekBar.getProgress() * maxSeek / seekBar.getMax();
                long progress = (long) (value * 1000000);
                // clip type 4 is a music clip, 3 and 11 are sound clips
                if (isFadeIn) {
                    LogUtil.log(TAG, "FADE_IN :" + progress);
                    // Both the audio clip and MusicInfo are written so the engine and the stored
                    // clip data hold the same duration.
                    audioClip.setFadeInDuration(progress);
                    musicInfo.setFadeIn(progress);
                    // The undo entry names the clip selected at release time, read again through
                    // getSelectedClip. For clip types other than 4, 3 and 11, the fade is still
                    // applied but no undo entry or event is recorded.
                    if (clipType == 4) {
                        UndoManager.getInstance().addUndoInfo(
                                new UndoInfo("opt_music_clip_mod", getSelectedClip().getId(),
                                        ResourceUtils.getString(R.string.bottom_fade_in)));
                        EventTracker.trackEvent("audio_data", "audio_func_fade_in"
                                , "audio_func_fade_in_value", "" + seekBar.getProgress());
                    } else if (clipType == 3
                            || clipType == 11) {
                        UndoManager.getInstance().addUndoInfo(
                                new UndoInfo("opt_sound_clip_mod", getSelectedClip().getId(),
                                        ResourceUtils.getString(R.string.bottom_fade_in)));
                        EventTracker.trackEvent("audio_data", "audio_func_fade_in"
                                , "audio_func_fade_in_value", "" + seekBar.getProgress());
                    }
                } else {
                    LogUtil.log(TAG, "FADE_OUT :" + progress);
                    // Mirrors the fade-in branch, writing the fade-out duration and using the
                    // fade-out label and event names.
                    audioClip.setFadeOutDuration(progress);
                    musicInfo.setFadeOut(progress);
                    if (clipType == 4) {
                        UndoManager.getInstance().addUndoInfo(
                                new UndoInfo("opt_music_clip_mod", getSelectedClip().getId(),
                                        ResourceUtils.getString(R.string.bottom_fade_out)));
                        EventTracker.trackEvent("audio_data", "audio_func_fade_out"
                                , "audio_func_fade_out_value", "" + seekBar.getProgress());
                    } else if (clipType == 3
                            || clipType == 11) {
                        UndoManager.getInstance().addUndoInfo(
                                new UndoInfo("opt_sound_clip_mod", getSelectedClip().getId(),
                                        ResourceUtils.getString(R.string.bottom_fade_out)));
                        EventTracker.trackEvent("audio_data", "audio_func_fade_out"
                                , "audio_func_fade_out_value", "" + seekBar.getProgress());
                    }
                }
            }
        });
    }
}

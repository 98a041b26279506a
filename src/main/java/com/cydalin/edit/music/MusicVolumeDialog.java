/*
 * Shows a bottom pop-up that edits the volume of the selected audio clip. onBeforeShow looks up
 * the seek bar. onAfterShow then resolves the clip's MusicInfo and SDK audio clip, maps the stored
 * volume gain (0 to 3.0) onto a 0–300 bar and attaches a listener. Only when a drag ends does the
 * listener write the new gain to both the SDK clip and MusicInfo. It then records undo and an
 * analytics event for clip types 4, 3 and 11. onAfterShow relies on the bar that onBeforeShow
 * found.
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

public class MusicVolumeDialog extends BaseBottomPopView {
    public final static String TAG = MusicVolumeDialog.class.getSimpleName();
    public ShowValueSeekBar volumeSeekBar;
    /**
     * A full bar corresponds to a gain of 3.0, so with these bounds each progress step is 0.01 of
     * gain.
     */
    public int minValue = 0;
    public int maxValue = 300;
    public int clipType;

    public MusicVolumeDialog(Context context) {
        super(context);
    }

    @Override
    public void onBeforeShow() {
        volumeSeekBar =  findViewById(R.id.sb_value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    public void onAfterShow() {
        TimelineClip clipInfo = getSelectedClip();
        // The type is captured when the dialog opens and is read later by the drag listener to
        // pick the undo tag.
        clipType = clipInfo.getType();
        MusicInfo musicInfo = MusicHelper.getMusicInfo(clipInfo);
        // With no music info or no audio clip, no listener or range is set, so moving the bar has
        // no effect.
        if (musicInfo == null) {
            return;
        }
        NvsAudioClip audioClip = MusicHelper.getAudioClip(musicInfo);
        if (audioClip == null) {
            return;
        }
        volumeSeekBar.setRangeWithUnit(minValue, maxValue, null, 0);
        // progress = max * volume / 3, computed in BigDecimal from the string forms to avoid float
        // error, then truncated by intValue. For example, a volume of 1.0 with max 300 gives 100.
        volumeSeekBar.setProgress(new BigDecimal(String.valueOf(volumeSeekBar.getMax()))
                .multiply(new BigDecimal(String.valueOf(musicInfo.getVolume())))
                .divide(new BigDecimal(String.valueOf(3.0f)), 10, RoundingMode.HALF_UP).intValue());
        volumeSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Inverse of the mapping above: progress 150 of 300 gives 3.0 * 150 / 300 = 1.5.
                float volume = 3.0f *  seekBar.getProgress() / seekBar.getMax();
                LogUtil.debug(TAG, "VOLUME :" + volume);
                // The same gain is applied to the left and right channels.
                audioClip.setVolumeGain(volume, volume);
                musicInfo.setVolume(volume);
                // Other clip types still get the new volume but no undo entry or tracking event.
                if (clipType == 4) {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_music_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_volume)));
                    EventTracker.track("audio_data", "audio_func_volume", "audio_func_volume_value", seekBar.getProgress() + "");
                } else if (clipType == 3 || clipType == 11) {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sound_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_volume)));
                    EventTracker.track("audio_data", "audio_func_volume", "audio_func_volume_value", seekBar.getProgress() + "");
                }

            }
        });
    }
}

/*
 * Bottom pop-up that sets the volume gain of the selected audio clip with a seek bar. Once shown,
 * it resolves the clip's music data and audio clip, and positions the seek bar from the stored
 * volume. On each thumb release it writes the new gain to both, then records an undo entry and a
 * tracking event for known clip types. onBeforeShow must run first, since it finds the seek bar
 * that onAfterShow uses.
 */
package com.cydalin.videap.module.edit.music;

import android.content.Context;
import android.widget.SeekBar;

import com.meicam.sdk.NvsAudioClip;
import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.veltatix.sdk.utils.SeekBarChangeListener;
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

public class MusicVolumeDialog extends BaseBottomPopView {
    private static final String TAG = MusicVolumeDialog.class.getSimpleName();
    private int minValue = 0;
    private int maxValue = 300;
    private ShowValueSeekBar volumeSeekBar;
    /**
     * Captured when the pop-up shows, and the release handler uses it to pick the undo operation.
     */
    private int clipType;

    public MusicVolumeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    public void onBeforeShow() {
        volumeSeekBar = findViewById(R.id.sb_value);
    }

    @Override
    protected void onAfterShow() {
        TimelineClip selectedClip = getSelectedClip();
        clipType = selectedClip.getType();

        MusicInfo musicInfo = MusicClipHelper.getMusicInfo(selectedClip);
        // If either lookup fails, the seek bar gets no range or listener, so dragging it changes
        // nothing.
        if (null == musicInfo) {
            return;
        }

        NvsAudioClip nvsAudioClip = MusicClipHelper.getAudioClip(musicInfo);
        if (null == nvsAudioClip) {
            return;
        }

        volumeSeekBar.setRange(minValue, maxValue, null, 0);
        // The seek bar's full range maps to a volume gain of 0 to 3.0
        int volumeValue = new BigDecimal(String.valueOf(volumeSeekBar.getMax())).multiply(new BigDecimal(String.valueOf(musicInfo.getVolume()))).divide(new BigDecimal(String.valueOf(3.0F)), 10, RoundingMode.HALF_UP).intValue();
        // For example, with a maximum of 300 and a stored volume of 1.0, the progress is 300 × 1.0
        // / 3.0 = 100.
        volumeSeekBar.setProgress(volumeValue);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // This is the inverse of the mapping above: progress 150 of 300 gives a gain of
                // 1.5, which is passed as both gain arguments.
                float volume = progress * 3f / seekBar.getMax();
                Logger.log(TAG, "VOLUME :" + volume);
                nvsAudioClip.setVolumeGain(volume, volume);
                musicInfo.setVolume(volume);
                // Type 4 records a music-clip undo and types 3 and 11 record a sound-clip undo.
                // Other types still get the new volume but no undo entry or tracking event.
                if (clipType == 4) {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_music_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_volume)));
                    TrackEventUtil.trackEvent("audio_data", "audio_func_volume", "audio_func_volume_value", progress + "");
                } else if(clipType == 3||clipType == 11){
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sound_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_volume)));
                    TrackEventUtil.trackEvent("audio_data", "audio_func_volume", "audio_func_volume_value", progress + "");
                }

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }
}

/*
 * Lets the user set the fade-in or fade-out length of the selected main-track clip with a seek
 * bar. onAfterShow looks up the clip and derives the slider range from the clip's playable length.
 * It then places the thumb at the current fade. Releasing the thumb writes the new fade in
 * microseconds, refreshes the timeline and records an undo entry.
 */
package com.cydalin.edit.clip.fade;

import android.content.Context;
import android.widget.SeekBar;

import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class BottomFadeDialog extends BaseBottomPopView {

    public ShowValueSeekBar seekBar;

    public BottomFadeDialog(Context context) {
        super(context);
    }

    @Override
    public void onAfterShow() {
        int clipIndex = getSelectedClip().getIndex();
        MediaClipInfo clipInfo = EditManager.getInstance().getTimelineDataSource().getClipInfo(0, clipIndex);
        if (clipInfo == null) {
            removeFromActivity();
            return;
        }

        // Playable seconds are the trimmed microseconds divided by speed times one million; a
        // 20,000,000 µs trim at speed 2 gives 10 s, which the next line caps to 5.
        float maxDuration = (clipInfo.getTrimOut() - clipInfo.getTrimIn()) * 1.0f / (clipInfo.getSpeed() * 1000000);
        maxDuration = Math.min(maxDuration, 5);
        if (maxDuration <= 0) {
            removeFromActivity();
            return;
        }

        // Menu type 3701 edits the fade-in; any other type edits the fade-out.
        boolean fadeIn = getMenuType() == 3701;

        // 最大支持5秒
        seekBar.setRangeWithUnit(0, maxDuration, "s", 1);

        long fadeDuration = fadeIn ? clipInfo.getFadeIn() : clipInfo.getFadeOut();
        // Thumb position is max times fade seconds over the range, computed in BigDecimal and then
        // truncated: with a max of 100, a 1.5 s fade on a 5 s range gives 30.
        seekBar.setProgress(new BigDecimal(String.valueOf(seekBar.getMax()))
                .multiply(new BigDecimal(String.valueOf(fadeDuration * 1.0f / 1000000)))
                .divide(new BigDecimal(String.valueOf(maxDuration)), 10, RoundingMode.HALF_UP)
                .intValue());

        float finalMaxDuration = maxDuration;
        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener(){
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Inverse of the mapping above: progress 30 of 100 on a 5 s range gives 1.5 s,
                // stored as 1,500,000 µs.
                float duration = finalMaxDuration * seekBar.getProgress() / seekBar.getMax();
                if (fadeIn) {
                    clipInfo.setFadeIn((long) (duration * 1000000));
                } else {
                    clipInfo.setFadeOut((long) (duration * 1000000));
                }
                TimelineRefresher.refresh();

                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod",
                                getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_fade)));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    public void onBeforeShow() {
        seekBar = findViewById(R.id.sb_value);
    }
}

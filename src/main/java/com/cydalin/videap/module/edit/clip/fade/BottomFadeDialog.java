/*
 * Shows a bottom slider that sets the fade-in or fade-out length, in seconds, of the selected clip
 * on the main track. onAfterShow derives the allowed range from the clip's played duration and
 * positions the slider from the stored fade. On release it writes the new fade in microseconds,
 * refreshes the main track and records an undo step.
 */
package com.cydalin.videap.module.edit.clip.fade;

import android.content.Context;
import android.widget.SeekBar;

import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.f_2;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.timeline.manager.EditManager;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BottomFadeDialog extends BaseBottomPopView {
    private ShowValueSeekBar valueSeekBar;

    public BottomFadeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    protected void onAfterShow() {
        // The clip is always fetched from track 0 by the selected clip's index, so only main-track
        // clips are edited.
        int clipIndex = getSelectedClip().getIndex();
        TimelineDataSource dataSource = EditManager.getInstance().getDataSource();
        MediaClipInfo clipInfo = dataSource.getClipInfo(0, clipIndex);

        // The range is the played length in seconds, capped at 5: the trim span in microseconds
        // divided by speed times one million. E.g. trimIn 0 and trimOut 8,000,000 at speed 2 give
        // 4 s. A zero or negative result closes the panel.
        float rangeMax = Math.min((clipInfo.getTrimOut() - clipInfo.getTrimIn()) * 1.0f / (clipInfo.getSpeed() * 1000000), 5);
        if (rangeMax <= 0) {
            removeFromActivity();
            return;
        }

        boolean isFadeIn = getMenuType() == 3701;

        valueSeekBar.setRange(0, rangeMax, "s", 1);

        float currentValue = (isFadeIn ? clipInfo.getFadeIn() : clipInfo.getFadeOut()) * 1.0f / 1E6F;
        // The position is max times fade divided by range, computed in BigDecimal and truncated by
        // intValue; e.g. max 100, fade 1.5 s and range 3 s give 50.
        valueSeekBar.setProgress(new BigDecimal(String.valueOf(valueSeekBar.getMax()))
                .multiply(new BigDecimal(String.valueOf(currentValue)))
                .divide(new BigDecimal(String.valueOf(rangeMax)), 10, RoundingMode.HALF_UP).intValue());


        valueSeekBar.setOnSeekBarChangeListener(new f_2() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converted back to seconds, then stored as microseconds truncated by the long
                // cast. Drags change nothing until the thumb is released.
                float progressValue = seekBar.getProgress() * rangeMax / seekBar.getMax();
                if (isFadeIn) {
                    clipInfo.setFadeIn((long) (progressValue * 1E6F));
                } else {
                    clipInfo.setFadeOut((long) (progressValue * 1E6F));
                }
                PreviewRefresher.refreshMainTrack();
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_fade)));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    public void onBeforeShow() {
        this.valueSeekBar = findViewById(R.id.sb_value);
    }
}

/*
 * Shows a 0–100 slider for the opacity of the selected media clip. Dragging applies the opacity
 * live through VideoHelper. One undo entry is recorded when the drag ends, so a whole drag can be
 * undone as a single step.
 */
package com.cydalin.videap.module.edit.clip;

import android.content.Context;
import android.widget.SeekBar;

import com.veltatix.sdk.utils.SimpleSeekBarChangeListener;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.common.helper.VideoHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.view.ShowValueSeekBar;

public class BottomOpacityDialog extends BaseBottomPopView {

    private ShowValueSeekBar valueSeekBar;

    public BottomOpacityDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    protected void onAfterShow() {
        // The range is fixed at 0–100 and mapped to an opacity of 0–1 in both directions.
        valueSeekBar.setRange(0, 100, null, 0);
        if (getSelectedClip() instanceof MediaClipInfo) {
            MediaClipInfo clip = (MediaClipInfo) getSelectedClip();
            // Opacity 0.75 displays as 75; rounding keeps values such as 0.755 from being cut down
            // to 75.
            valueSeekBar.setProgress(Math.round(clip.getOpacity() * 100));
            valueSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Only user moves apply, so the setProgress call above does not write the
                        // value back; progress 40 sets 0.4.
                        VideoHelper.setOpacity(clip, progress / 100f);
                    }

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The clip may have been deselected while the dialog was open; with no clip
                    // there is nothing to record.
                    if (null == getSelectedClip()) {
                        return;
                    }
                    // clip types 9 and 14 are recorded as picture-in-picture edits
                    if (getSelectedClip().getType() == 9 || getSelectedClip().getType() == 14) {
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_opaque)));
                    } else {
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_opaque)));
                    }
                }
            });
        }
    }

    @Override
    protected void onBeforeShow() {
        // onAfterShow uses this field, so it must be bound before that runs.
        valueSeekBar = findViewById(R.id.sb_value);
    }
}

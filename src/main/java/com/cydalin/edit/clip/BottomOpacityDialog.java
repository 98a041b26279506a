/*
 * Bottom pop-up slider that sets the selected media clip's opacity. onBeforeShow binds the seek
 * bar; onAfterShow sets a 0..100 range, shows the clip's current opacity and installs a listener.
 * The listener applies each user change live through VideoHelper and records a single undo entry
 * when the drag ends.
 */
package com.cydalin.edit.clip;

import android.content.Context;
import android.widget.SeekBar;

import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.common.helper.VideoHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.common.ResourceUtils;
import app.widget.seekbar.listener.SimpleSeekBarChangeListener;

public class BottomOpacityDialog extends BaseBottomPopView {

    public ShowValueSeekBar seekBar;


    public BottomOpacityDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_volume;
    }

    @Override
    public void onBeforeShow() {
        seekBar = findViewById(R.id.sb_value);
    }


    @Override
    public void onAfterShow() {
        seekBar.setRangeWithUnit(0, 100, null, 0);

        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clip = (MediaClipInfo) getSelectedClip();

        // Opacity is a 0..1 fraction, so 0.75 shows as 75.
        seekBar.setProgress(Math.round(clip.getOpacity() * 100));

        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Uses the clip captured when the pop-up opened; progress 40 sets an opacity
                    // of 0.4. The fromUser check ignores the programmatic setProgress above.
                    VideoHelper.setOpacity(clip, progress / 100.0F);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Undo is recorded once per drag rather than per progress step, and nothing is
                // recorded if the selection has gone.
                if (getSelectedClip() == null) {
                    return;
                }
                // clip types 9 and 14 are recorded as picture-in-picture changes
                if (getSelectedClip().getType() == ClipType.TYPE_CLIP_PIP_VIDEO || getSelectedClip().getType() == ClipType.TYPE_CLIP_PIP_IMAGE) {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_opaque)));
                } else {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_opaque)));
                }
            }
        });
    }

}

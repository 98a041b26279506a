/*
 * Applies entrance and exit animations to the selected picture-in-picture clip. Each override
 * first checks that the selected clip is a MediaClipInfo. It then writes through PipHelper, keyed
 * by the clip id and the base view's animationType. Afterwards it refreshes the timeline, pushes
 * an "opt_pip_clip_mod" undo entry and refreshes the preview range.
 */
package com.cydalin.edit.pip;

import android.content.Context;
import android.view.View;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.view.BaseBottomAnimationView;
import com.cydalin.lib_common.module.common.helper.PipHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import core.editor.engine.util.ProgressUtils;

/**
 * 画中画动画
 */
public class BottomPipAnimationView extends BaseBottomAnimationView implements View.OnClickListener, UndoManager.UndoListener {

    public BottomPipAnimationView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pip_animation;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public void applyAssetItem(AssetsItem assetsItem) {
        // Cleared before the type check, so it is reset even when the method returns early.
        downloadingSlug = null;
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        // A null asset clears the choice: both the adapter selection and the animation id passed
        // to PipHelper become null.
        adapter.setSelectedId(assetsItem == null ? null : assetsItem.getId());
        // The returned duration is in microseconds, and a non-positive value means there is no
        // duration to show.
        long duration = PipHelper.setAnimation(getSelectedClip().getId(), animationType, assetsItem == null ? null : assetsItem.getId());
        if (duration > 0) {
            // The duration is converted to seconds and mapped onto the bar range of 0.1 to
            // maxDuration. For example, 500000 becomes 0.5 s.
            speedSeekBar.setProgress(ProgressUtils.valueToProgress(duration * 1.0f / 1E06F, 0.1f, maxDuration, speedSeekBar.getMax()));
        } else {
            // seekbar切换资源时，如果duration <= 0，隐藏durationSeekbar的值
            hideSeekLayout();
        }
        TimelineRefresher.refresh();
        // Undo is recorded whether or not the duration bar was hidden.
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.animation)));
        refreshPreviewRange();
    }

    @Override
    public void applyAnimationDuration(long duration) {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        // Only the duration of the current animationType is changed; the chosen animation asset
        // stays the same.
        PipHelper.setAnimationDuration(getSelectedClip().getId(), animationType, duration);
        TimelineRefresher.refresh();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.animation)));
        refreshPreviewRange();
    }
}

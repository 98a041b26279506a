/*
 * Bottom panel that applies a chosen animation asset, or a new animation duration, to the selected
 * media clip. Both entry points do nothing unless the selected clip is a MediaClipInfo. After a
 * change they refresh the timeline, record an undo entry and refresh the preview range, in that
 * order.
 */
package com.cydalin.edit.clip;

import android.content.Context;
import android.view.View;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.view.BaseBottomAnimationView;
import com.cydalin.lib_common.module.common.helper.VideoHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import core.editor.engine.util.ProgressUtils;
public class BottomClipAnimationView extends BaseBottomAnimationView implements View.OnClickListener, UndoManager.UndoListener {

    public BottomClipAnimationView(Context context) {
        super(context);
    }

    @Override
    public void applyAssetItem(AssetsItem assetsItem) {
        // The pending download marker is cleared before the type check, so it is reset even when
        // no media clip is selected and the method returns early.
        downloadingSlug = null;
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }

        AnimationTracker.track(assetsItem == null ? null : assetsItem.getId());

        // VideoHelper applies the animation for the current animationType and returns its
        // duration; a null assetsItem sends a null id here and to the tracker. For example, a
        // result of 500000 gives 0.5 s, which is then mapped onto the seek bar between 0.1 and
        // maxDuration.
        long duration = VideoHelper.setAnimation(getSelectedClip().getId(), animationType, assetsItem == null ? null : assetsItem.getId());
        if (duration > 0) {
            // duration is in microseconds, the seek bar works in seconds with a 0.1s minimum
            speedSeekBar.setProgress(ProgressUtils.toProgress(duration * 1f / 1E06F, 0.1F, maxDuration, speedSeekBar.getMax()));
        } else {
            // A non-positive duration leaves nothing to adjust, so the duration slider is hidden.
            hideSeekLayout();
        }

        TimelineRefresher.refresh();
        // Records one undo entry per applied asset, keyed by the selected clip's id and labelled
        // with the animation string.
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.animation)));
        refreshPreviewRange();
    }


    @Override
    public void applyAnimationDuration(long duration) {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }

        // Changes only the duration of the current animationType; the refresh, undo and preview
        // steps that follow match applyAssetItem.
        VideoHelper.setAnimationDuration(getSelectedClip().getId(), animationType, duration);

        TimelineRefresher.refresh();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.animation)));
        refreshPreviewRange();
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pip_animation;
    }
}

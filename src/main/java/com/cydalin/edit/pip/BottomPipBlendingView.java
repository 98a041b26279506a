/*
 * Edits the blending mode and opacity of the selected picture-in-picture clip. Tapping a mode
 * writes its index to the clip and rebuilds the timeline. Mode 0 slides the opacity bar away, and
 * any other mode slides it in. Dragging the bar writes the opacity live through setOpacity, and
 * one undo entry is added when the drag ends. onAfterShow and undo/redo resync the UI from the
 * clip. Detaching reports the final mode and opacity to analytics and drops the undo listener.
 */
package com.cydalin.edit.pip;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.common.helper.VideoHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import core.editor.ui.adapter.PipBlendingAdapter;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import core.editor.engine.util.ProgressUtils;
import app.core.track.EventTracker;
/**
 * 画中画混合模式
 */
public class BottomPipBlendingView extends BaseBottomPopView implements View.OnClickListener, UndoManager.UndoListener {
    public PipBlendingAdapter blendingAdapter;
    public ConstraintLayout topLayout;
    public ShowValueSeekBar valueSeekBar;

    public BottomPipBlendingView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pip_blending;
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        // Mode 0 has no opacity control, so the bar is hidden.
        if (clipInfo.getBlendingMode() == 0) {
            hideLayout();
        } else {
            showLayout();
            // Opacity in 0 to 1 is mapped onto the bar. For example, 0.5 on a bar with max 100
            // gives 50.
            valueSeekBar.setProgress(ProgressUtils.valueToProgress(clipInfo.getOpacity(), 0, 1, valueSeekBar.getMax()));
        }
        blendingAdapter.setSelectedMode(clipInfo.getBlendingMode());
    }

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        topLayout = findViewById(R.id.layout_seek_top);
        valueSeekBar = findViewById(R.id.seek_value);
        blendingAdapter = new PipBlendingAdapter();
        blendingAdapter.setOnItemClickListener((adapter, view, position) -> setBlendingMode(position));
        RecyclerView videoList = findViewById(R.id.recycler_blending);
        videoList.setAdapter(blendingAdapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the setProgress calls in onAfterShow and
                // setBlendingMode from writing the value back and rebuilding.
                if (fromUser) {
                    float value = ProgressUtils.progressToValue(seekBar.getProgress(), 0, 1, seekBar.getMax(), 2);
                    setOpacity(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One undo entry per drag, not per progress step, even though the opacity is
                // applied on every step.
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.text_opacity)));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        UndoManager.getInstance().addUndoRedoListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismissWithAnimation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getSelectedClip() instanceof MediaClipInfo) {
            EventTracker.track("overlay_data", "overlay_mixture", "overlay_mixture_type", blendingAdapter.getModeName(((MediaClipInfo) getSelectedClip()).getBlendingMode()));
            EventTracker.track("overlay_data", "overlay_mixture_saturation", "overlay_mixture_saturation_value", ((MediaClipInfo) getSelectedClip()).getOpacity() + "");
        }
        UndoManager.getInstance().removeUndoRedoListener(this);
    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean isUndo) {
        onAfterShow();
    }

    @Override
    public void onUndoStackChange(int undoEnable, int redoEnable) {}

    public final void hideLayout() {
        // The bar is already gone, so no slide-out is started.
        if (topLayout.getVisibility() == GONE) {
            return;
        }
        // The bar slides down by its own layout height and becomes GONE only once the animation
        // finishes.
        topLayout.animate().translationY(topLayout.getLayoutParams().height).withEndAction(() -> {
            topLayout.setVisibility(GONE);
        }).start();
    }
    public final void showLayout() {
        // Cancelling stops a running slide-out, and a cancelled animation skips its end action, so
        // the bar is not set GONE after being shown.
        topLayout.animate().cancel();
        // A bar that is still visible, for example mid-hide, just slides back from where it is.
        if (topLayout.getVisibility() == VISIBLE) {
            topLayout.animate().translationY(0).start();
            return;
        }
        topLayout.setVisibility(VISIBLE);
        // The bar starts one layout height below and slides up into place.
        topLayout.setTranslationY(topLayout.getLayoutParams().height);
        topLayout.animate().translationY(0).start();
    }
    public final void setBlendingMode(int position) {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        blendingAdapter.setSelectedMode(position);
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        clipInfo.setBlendingMode(position);
        // A mode change rebuilds the timeline, whereas an opacity change below only refreshes it.
        TimelineRefresher.rebuild();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.toolbar_blend)));
        if (position == 0) {
            hideLayout();
        } else {
            showLayout();
            valueSeekBar.setProgress(ProgressUtils.valueToProgress(clipInfo.getOpacity(), 0, 1, valueSeekBar.getMax()));
        }
    }
    public final void setOpacity(float value) {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        // The clip data is updated before the timeline checks, so the stored opacity changes even
        // when no SDK clip is found.
        clipInfo.setOpacity(value);

        if (EditManager.getInstance().getTimeline() == null) {
            return;
        }
        NvsVideoTrack videoTrack = EditManager.getInstance().getTimeline().getVideoTrackByIndex(clipInfo.getTrackIndex());
        if (videoTrack == null) {
            return;
        }
        // The clip's own SDK clip on its track: a pip that starts later sits behind a gap clip.
        NvsVideoClip videoClip = VideoHelper.findNvsVideoClipByTrackAndId(clipInfo.getTrackIndex(), clipInfo.getId());
        if (videoClip == null) {
            return;
        }
        // The opacity goes to the clip's property effect when one exists; otherwise it falls back
        // to the clip's own opacity.
        videoClip.enablePropertyVideoFx(true);
        NvsFx videoFx = videoClip.getPropertyVideoFx();
        if (videoFx != null) {
            videoFx.setFloatVal("Opacity", value);
        } else {
            videoClip.setOpacity(value);
        }
        TimelineRefresher.refresh();
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }
}

/*
 * Offers blending modes and an opacity slider for the selected picture-in-picture clip. Choosing a
 * mode writes it to the clip, rebuilds the timeline and records an undo step. Mode 0 slides the
 * slider panel away, and any other mode slides it in and loads the clip's opacity. Dragging the
 * slider applies the opacity straight to the engine clip, redraws one frame, and records a single
 * undo step when the drag ends. refreshState re-syncs the panel after undo or redo, and detaching
 * reports the final mode and opacity as analytics events.
 */
package com.cydalin.videap.module.pip;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.libcommon.util.ResourceHelper;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.data.manager.EditManager;
import com.cydalin.videap.engine.util.RangeMapper;
import com.cydalin.videap.engine.util.TimelineRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

/**
 * 画中画混合
 */
public class BottomPipBlendingView extends BaseBottomPopView implements View.OnClickListener, UndoManager.UndoListener {

    private ShowValueSeekBar valueSeekBar;
    private ConstraintLayout seekContainer;
    private PipBlendingAdapter blendingAdapter;

    public BottomPipBlendingView(Context context) {
        super(context);
    }

    @Override
    protected int getBottomMargin() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pip_blending;
    }

    /**
     * Slides the panel down by its layout height and hides it only once the slide ends; a panel
     * that is already hidden is left alone.
     */
    private void hideSeekContainer() {
        if (seekContainer.getVisibility() == GONE) {
            return;
        }
        seekContainer.animate()
                .translationY(seekContainer.getLayoutParams().height)
                .withEndAction(() -> seekContainer.setVisibility(GONE))
                .start();
    }

    private void showSeekContainer() {
        // Any running slide is stopped first. A panel that is still visible, for example one
        // partway through hiding, then slides back to 0 from wherever it stands.
        seekContainer.animate().cancel();
        if (seekContainer.getVisibility() == VISIBLE) {
            seekContainer.animate()
                    .translationY(0)
                    .start();
            return;
        }
        seekContainer.setVisibility(VISIBLE);
        // A newly shown panel starts one height below its place so that it slides up into view.
        seekContainer.setTranslationY(seekContainer.getLayoutParams().height);
        seekContainer.animate()
                .translationY(0)
                .start();
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo mediaClipInfo = (MediaClipInfo) getSelectedClip();
        // Mode 0 has no opacity slider. For any other mode, the opacity range 0..1 is mapped onto
        // the slider's 0..max range.
        if (mediaClipInfo.getBlendingMode() == 0) {
            hideSeekContainer();
        } else {
            showSeekContainer();
            valueSeekBar.setProgress(RangeMapper.valueToProgress(mediaClipInfo.getOpacity(), 0f, 1f, valueSeekBar.getMax()));
        }
        blendingAdapter.setSelectedMode(mediaClipInfo.getBlendingMode());
    }

    @Override
    protected void initViews() {
        super.initViews();
        seekContainer = findViewById(R.id.layout_seek_top);
        valueSeekBar = findViewById(R.id.seek_value);

        blendingAdapter = new PipBlendingAdapter();
        // The row position is stored directly as the blending mode, so the row order must match
        // the mode values.
        blendingAdapter.setOnItemClickListener((adapter, view, position) -> setBlendingMode(position));
        RecyclerView blendingRecycler = findViewById(R.id.recycler_blending);
        blendingRecycler.setAdapter(blendingAdapter);

        findViewById(R.id.iv_back).setOnClickListener(this);

        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the opacity. setProgress calls from refreshState or
                // setBlendingMode also fire this callback with fromUser false and are ignored
                // here.
                if (fromUser) {
                    float value = RangeMapper.progressToValue(seekBar.getProgress(), 0f, 1f, seekBar.getMax(), 2);
                    setOpacity(value);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One undo entry is recorded per drag, when the finger lifts, not one per progress
                // step.
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceHelper.getString(R.string.text_opacity)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        UndoManager.getInstance().addUndoRedoListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getSelectedClip() instanceof MediaClipInfo) {
            // Reports the mode name and opacity the clip holds when the panel closes.
            TrackEventUtil.trackEvent("overlay_data", "overlay_mixture", "overlay_mixture_type", blendingAdapter.getModeName(((MediaClipInfo) getSelectedClip()).getBlendingMode()));
            TrackEventUtil.trackEvent("overlay_data", "overlay_mixture_saturation", "overlay_mixture_saturation_value", String.valueOf(((MediaClipInfo) getSelectedClip()).getOpacity()));
        }
        UndoManager.getInstance().removeUndoRedoListener(this);
    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean isUndo) {
        refreshState();
    }

    @Override
    public void onUndoStackChange(int undoNum, int redoNum) {

    }

    private void setBlendingMode(int blendingMode) {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        // The adapter, the clip and the timeline are updated before the undo step is recorded. The
        // slider is then shown or hidden by the same rule as in refreshState.
        blendingAdapter.setSelectedMode(blendingMode);
        MediaClipInfo mediaClipInfo = (MediaClipInfo) getSelectedClip();
        mediaClipInfo.setBlendingMode(blendingMode);
        TimelineRefresher.rebuildTimeline();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceHelper.getString(R.string.toolbar_blend)));
        if (blendingMode == 0) {
            hideSeekContainer();
        } else {
            showSeekContainer();
            valueSeekBar.setProgress(RangeMapper.valueToProgress(mediaClipInfo.getOpacity(), 0f, 1f, valueSeekBar.getMax()));
        }
    }

    private void setOpacity(float value) {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo mediaClipInfo = (MediaClipInfo) getSelectedClip();
        // The model keeps the value for later rebuilds, and the engine clip is then changed in
        // place, so a drag needs no timeline rebuild.
        mediaClipInfo.setOpacity(value);

        if (EditManager.getInstance().getTimeline() != null) {
            NvsVideoTrack videoTrack = EditManager.getInstance().getTimeline().getVideoTrackByIndex(mediaClipInfo.getTrackIndex());
            if (videoTrack != null) {
                // Only the first clip on the clip's video track is changed.
                NvsVideoClip videoClip = videoTrack.getClipByIndex(0);
                if (videoClip != null) {
                    videoClip.enablePropertyVideoFx(true);
                    NvsFx fx = videoClip.getPropertyVideoFx();
                    // Opacity is set through the property effect when one exists and otherwise
                    // through the clip's own opacity; refreshFrame redraws the current frame in
                    // either case.
                    if (fx != null) {
                        fx.setFloatVal("Opacity", value);
                    } else {
                        videoClip.setOpacity(value);
                    }
                    TimelineRefresher.refreshFrame();
                }

            }
        }
    }

}

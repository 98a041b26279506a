/*
 * Edits a picture-in-picture clip's blending mode and opacity from a bottom panel. Picking a mode
 * writes it to the selected MediaClipInfo, refreshes the timeline preview and records an undo
 * entry. Mode 0 hides the opacity bar; any other mode slides the bar in, preset from the clip's
 * stored opacity. Dragging the bar pushes opacity straight onto the first clip of the clip's video
 * track and redraws the frame, with one undo entry on release. onAfterShow and undo/redo reread
 * the clip's state, and detaching reports the final mode and opacity as analytics events.
 */
package com.cydalin.videap.module.edit.pip;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.NumberUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.timeline.editor.EditManager;
import com.cydalin.videap.core.preview.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

public class BottomPipBlendingView extends BaseBottomPopView
        implements View.OnClickListener, UndoManager.UndoListener {

    private ShowValueSeekBar valueSeekBar;
    private ConstraintLayout seekLayout;
    private BlendingModeAdapter blendingAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pip_blending;
    }

    /**
     * Overrides the base class so the panel has no bottom margin.
     */
    @Override
    protected int getBottomMargin() {
        return 0;
    }

    public BottomPipBlendingView(Context context) {
        super(context);
    }

    @Override
    protected void onBeforeShow() {
        super.onBeforeShow();
        seekLayout = findViewById(R.id.layout_seek_top);
        valueSeekBar = findViewById(R.id.seek_value);

        // The tapped adapter position is used directly as the blending mode value, so row 0 is
        // mode 0, the mode that hides the opacity bar.
        blendingAdapter = new BlendingModeAdapter();
        blendingAdapter.setOnItemClickListener((adapter, view, position) -> {
            setBlendingMode(position);
        });
        RecyclerView blendingRecycler = findViewById(R.id.recycler_blending);
        blendingRecycler.setAdapter(blendingAdapter);

        findViewById(R.id.iv_back).setOnClickListener(this);

        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are applied. The setProgress calls in onAfterShow and
                // setBlendingMode also land here, but they leave the clip untouched.
                if (fromUser) {
                    // NumberUtils.progressToValue maps the bar's progress, over 0 to getMax(),
                    // onto the 0f to 1f opacity range.
                    float opacity = NumberUtils.progressToValue(seekBar.getProgress(), 0f, 1f, seekBar.getMax(), 2);
                    setOpacity(opacity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Recording on release rather than in onProgressChanged leaves one undo entry per
            // drag, however many values the drag passed through.
            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 记录撤销
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod",
                        getSelectedClip().getId(), ResourceUtils.getString(R.string.text_opacity)));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        UndoManager.getInstance().addUndoRedoListener(this);
    }

    @Override
    protected void onAfterShow() {
        super.onAfterShow();
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo selectedClip = (MediaClipInfo) getSelectedClip();
        // Mode 0 shows no opacity bar. Any other mode shows the bar and moves the thumb to the
        // stored opacity before the adapter highlight is set.
        if (selectedClip.getBlendingMode() == 0) {
            hideSeekLayout();
        } else {
            showSeekLayout();
            valueSeekBar.setProgress(NumberUtils.valueToProgress(selectedClip.getOpacity(), 0f, 1f, valueSeekBar.getMax()));
        }
        blendingAdapter.setSelectedMode(selectedClip.getBlendingMode());
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            hideWithAnimation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Analytics are sent only when the selection is a media clip. They report the mode's name
        // from the adapter and the opacity as they stand when the panel leaves the window.
        if (getSelectedClip() instanceof MediaClipInfo) {
            TrackEventUtil.trackEvent("overlay_data",
                    "overlay_mixture",
                    "overlay_mixture_type",
                    blendingAdapter.getModeName(((MediaClipInfo) getSelectedClip()).getBlendingMode()));
            TrackEventUtil.trackEvent("overlay_data",
                    "overlay_mixture_saturation",
                    "overlay_mixture_saturation_value",
                    String.valueOf(((MediaClipInfo) getSelectedClip()).getOpacity()));
        }


        UndoManager.getInstance().removeUndoRedoListener(this);
    }

    @Override
    public void onUndoStackChange(int undoStackCount, int redoStackCount) {

    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean fromReceiver) {
        onAfterShow();
    }

    private void hideSeekLayout() {
        // A bar that is already GONE is left alone. Otherwise it slides down by its layout height
        // and becomes GONE only when that slide ends.
        if (seekLayout.getVisibility() == View.GONE) {
            return;
        }
        seekLayout.animate()
                .translationY(seekLayout.getLayoutParams().height)
                .withEndAction(() -> {
                    seekLayout.setVisibility(View.GONE);
                }).start();
    }

    private void showSeekLayout() {
        // Cancelling first stops a running hide before its end action can set GONE, because
        // ViewPropertyAnimator skips end actions on cancel. A bar still VISIBLE mid-slide then
        // just slides back to 0.
        seekLayout.animate().cancel();
        if (seekLayout.getVisibility() == View.VISIBLE) {
            seekLayout.animate().translationY(0f).start();
            return;
        }
        // A GONE bar is made visible but first pushed down by its own height, so it slides up into
        // place.
        seekLayout.setVisibility(View.VISIBLE);
        seekLayout.setTranslationY(seekLayout.getLayoutParams().height);
        seekLayout.animate().translationY(0f).start();
    }

    private void setBlendingMode(int mode) {
        ClipInfo selectedClip = getSelectedClip();
        if (!(selectedClip instanceof MediaClipInfo)) {
            return;
        }
        // The model is changed before the bar is updated, so showSeekLayout and the progress
        // preset read the clip's current opacity.
        blendingAdapter.setSelectedMode(mode);
        MediaClipInfo mediaClipInfo = (MediaClipInfo) selectedClip;
        mediaClipInfo.setBlendingMode(mode);
        // 刷新预览
        PreviewRefresher.refreshTimeline();
        // 记录撤销
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod",
                getSelectedClip().getId(), ResourceUtils.getString(R.string.toolbar_blend)));

        if (mode == 0) {
            hideSeekLayout();
        } else {
            showSeekLayout();
            valueSeekBar.setProgress(NumberUtils.valueToProgress(mediaClipInfo.getOpacity(), 0f, 1f, valueSeekBar.getMax()));
        }
    }

    private void setOpacity(float opacity) {
        ClipInfo selectedClip = getSelectedClip();
        if (!(selectedClip instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo mediaClipInfo = (MediaClipInfo) selectedClip;
        // The opacity is stored on the model first, so it persists even if no timeline, track or
        // clip is found to apply it to.
        mediaClipInfo.setOpacity(opacity);
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(mediaClipInfo.getTrackIndex());
        if (track == null) {
            return;
        }
        // Only the track's first clip, at index 0, receives the value; the track is found by the
        // clip's own track index.
        NvsVideoClip videoClip = track.getClipByIndex(0);
        if (videoClip == null) {
            return;
        }
        // The property fx is switched on before it is fetched. When one is returned, its Opacity
        // parameter is set; only when it is null does the clip's own opacity setter take the
        // value.
        videoClip.enablePropertyVideoFx(true);
        NvsFx blingFx = videoClip.getPropertyVideoFx();
        if (blingFx != null) {
            blingFx.setFloatVal("Opacity", opacity);
        } else {
            videoClip.setOpacity(opacity);
        }
        // Only refreshFrame is called here, unlike the refreshTimeline that setBlendingMode uses.
        // No undo entry is made until the drag ends.
        PreviewRefresher.refreshFrame();
    }


}

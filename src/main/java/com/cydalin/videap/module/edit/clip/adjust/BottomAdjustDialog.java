/*
 * Shows a bottom panel with one slider that edits a single colour adjustment of the selected clip:
 * brightness, contrast, saturation, temperature, vignette or sharpen, chosen by the menu type.
 * onBeforeShow finds the slider and wires the compare and apply-all buttons. onAfterShow then
 * reads the clip's stored value, sets the slider range and attaches the listener. While the user
 * drags, each change is converted back to a value, kept in the shared currentValue field and
 * pushed by applyAdjustToTimeline into the clip's built-in effects; releasing the slider records
 * one undo step, and holding the compare button swaps in a neutral copy of the clip.
 */
package com.cydalin.videap.module.edit.clip.adjust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.f_2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.utils.NumberUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.timeline.manager.EditManager;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import java.util.List;

public class BottomAdjustDialog extends BaseBottomPopView {
    private ShowValueSeekBar valueSeekBar;

    public BottomAdjustDialog(Context context) {
        super(context);
    }

    /**
     * Writes currentValue into both the clip model and the matching built-in effect of the engine
     * clip, then refreshes the preview. Each branch first looks for an existing effect with the
     * given built-in name and appends one only if none is found, so repeated drags reuse one
     * effect rather than stacking copies. A null timeline, track, clip or appended effect ends the
     * call silently with no refresh.
     */
    private void applyAdjustToTimeline(MediaClipInfo clipInfo) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }


        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(clipInfo.getTrackIndex());
        if (videoTrack == null) {
            return;
        }
        // The main track (index 0) holds many clips, so the clip's own index is used; on any other
        // track clip 0 is taken, so a picture-in-picture clip is expected to sit alone on its
        // track.
        int index = clipInfo.getTrackIndex() == 0 ? clipInfo.getIndex() : 0;
        NvsVideoClip clip = videoTrack.getClipByIndex(index);
        if (clip == null) {
            return;
        }
        int fxCount = clip.getFxCount();
        // Brightness, contrast and saturation share one Color Property effect, and each case sets
        // only its own parameter, so changing one keeps the values of the other two.
        if (getMenuType() == 3801 || getMenuType() == 3802 || getMenuType() == 3805) {
            NvsVideoFx fx = null;
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx videoFx = clip.getFxByIndex(i);
                if (TextUtils.equals("Color Property", videoFx.getBuiltinVideoFxName())) {
                    fx = videoFx;
                    break;
                }
            }
            if (fx == null) {
                fx = clip.appendBuiltinFx("Color Property");
            }

            if (fx == null) {
                return;
            }

            switch (getMenuType()) {
                case 3801:
                    clipInfo.setBrightnessVal(currentValue);
                    fx.setFloatVal("Brightness", currentValue);
                    break;
                case 3802:
                    clipInfo.setContrastVal(currentValue);
                    fx.setFloatVal("Contrast", currentValue);
                    break;
                case 3805:
                    clipInfo.setSaturationVal(currentValue);
                    fx.setFloatVal("Saturation", currentValue);
                    break;
            }
        } else if (getMenuType() == 3804) {
            clipInfo.setVignetteVal(currentValue);
            NvsVideoFx fx = null;
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx videoFx = clip.getFxByIndex(i);
                if (TextUtils.equals("Vignette", videoFx.getBuiltinVideoFxName())) {
                    fx = videoFx;
                    break;
                }
            }
            if (fx == null) {
                fx = clip.appendBuiltinFx("Vignette");
            }
            if (fx == null) {
                return;
            }
            fx.setFloatVal("Degree", currentValue);
        } else if (getMenuType() == 3806) {
            clipInfo.setSharpenVal(currentValue);
            NvsVideoFx fx = null;
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx videoFx = clip.getFxByIndex(i);
                if (TextUtils.equals("Sharpen", videoFx.getBuiltinVideoFxName())) {
                    fx = videoFx;
                    break;
                }
            }
            if (fx == null) {
                fx = clip.appendBuiltinFx("Sharpen");
            }
            if (fx == null) {
                return;
            }
            fx.setFloatVal("Amount", currentValue);
        } else if (getMenuType() == 3803) {
            clipInfo.setTemperatureVal(currentValue);
            NvsVideoFx fx = null;
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx videoFx = clip.getFxByIndex(i);
                if (TextUtils.equals("Tint", videoFx.getBuiltinVideoFxName())) {
                    fx = videoFx;
                    break;
                }
            }
            if (fx == null) {
                fx = clip.appendBuiltinFx("Tint");
            }
            if (fx == null) {
                return;
            }
            // The Tint effect gets its attachment on every call, before the temperature parameter
            // is set.
            fx.setAttachment("Tint", "Tint");
            fx.setFloatVal("Temperature", currentValue);
        }
        PreviewRefresher.refreshPreview();
    }

    private String adjustTitle;
    /**
     * Value being edited, in the slider's units; written by the progress listener and read by
     * applyAdjustToTimeline and by the detach event.
     */
    private float currentValue;
    private MediaClipInfo clipInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.pop_adjust;
    }

    @Override
    protected void onAfterShow() {
        // Only media clips carry adjustment values; for any other selection the panel removes
        // itself before touching the slider.
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            removeFromActivity();
            return;
        }
        clipInfo = (MediaClipInfo) getSelectedClip();
        float min = 0;
        float max = 10;
        // Picks the stored value, title and range for the menu type. Brightness, contrast,
        // saturation and sharpen use 0 to 10, and vignette uses 0 to 1. Any unlisted type,
        // including the temperature one, falls to default and edits temperature over -1 to 1.
        switch (getMenuType()) {
            case 3801: {
                currentValue = clipInfo.getBrightnessVal();
                adjustTitle = getResources().getString(R.string.bottom_adjust_brightness);
                min = 0;
                max = 10;
                break;
            }
            case 3802: {
                currentValue = clipInfo.getContrastVal();
                adjustTitle = getResources().getString(R.string.bottom_adjust_contrast);
                min = 0;
                max = 10;
                break;
            }
            default: {
                currentValue = clipInfo.getTemperatureVal();
                min = -1;
                max = 1;
                adjustTitle = getResources().getString(R.string.bottom_adjust_temperature);
                break;
            }
            case 3804: {
                currentValue = clipInfo.getVignetteVal();
                adjustTitle = getResources().getString(R.string.bottom_adjust_vignette);
                min = 0;
                max = 1;
                break;
            }
            case 3805: {
                currentValue = clipInfo.getSaturationVal();
                adjustTitle = getResources().getString(R.string.bottom_adjust_saturation);
                min = 0;
                max = 10;
                break;
            }
            case 3806: {
                currentValue = clipInfo.getSharpenVal();
                adjustTitle = getResources().getString(R.string.bottom_adjust_sharpen);
                min = 0;
                max = 10;
                break;
            }
        }

        valueSeekBar.setRange(min, max, null, 1);

        // lastProgress starts at the shown position, so a touch released without moving the thumb
        // adds no undo step.
        lastProgress = NumberUtils.valueToProgress(currentValue, min, max, valueSeekBar.getMax());
        valueSeekBar.setProgress(lastProgress);

        // Effectively final copies of the range so the anonymous listener can capture them.
        float finalMax = max;
        float finalMin = min;
        valueSeekBar.setOnSeekBarChangeListener(new f_2() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // An unchanged position since the last recorded release means nothing was edited,
                // so no undo entry is added.
                if (lastProgress == seekBar.getProgress()) {
                    return;
                }
                lastProgress = seekBar.getProgress();
                // The undo kind follows the track: track 0 is the main video track, and any other
                // index is a picture-in-picture track.
                boolean isVideo = clipInfo.getTrackIndex() == 0;
                if (isVideo) {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), adjustTitle));
                } else {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), adjustTitle));
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are applied, and programmatic progress changes are ignored.
                // Progress is mapped back into min..max rounded to two decimals and applied at
                // once. The preview therefore follows the thumb, while undo is recorded only on
                // release.
                if (fromUser) {
                    currentValue = NumberUtils.progressToValue(seekBar.getProgress(), finalMin, finalMax, seekBar.getMax(), 2);
                    applyAdjustToTimeline(clipInfo);
                }
            }
        });
    }

    @Override
    public void onBeforeShow() {
        this.valueSeekBar = findViewById(R.id.sb_value);
        this.setupApplyAllClick();
        this.setupCompareTouch();
    }

    /**
     * 点击比较
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupCompareTouch() {
        // Holding the compare button previews the clip with neutral adjustments, and releasing
        // restores it. Every event is consumed by returning true, so the view keeps receiving the
        // gesture up to release. Move events change nothing.
        findViewById(R.id.iv_compare).setOnTouchListener((v, event) -> {

            if (getSelectedClip() == null) {
                return true;
            }

            boolean isMoveEvent = !(event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL
            );

            if (isMoveEvent) {
                return true;
            }

            // Picks the data list and slot holding the clip: the main track list at the clip
            // index, or the picture-in-picture list at track index minus one, e.g. track 2 maps to
            // slot 1.
            boolean isVideo = clipInfo.getTrackIndex() == 0;
            List clipList;
            int clipIndex;
            if (isVideo) {
                clipList = EditManager.getInstance().getDataSource().getClipInfoData(0);
                clipIndex = clipInfo.getIndex();
            } else {
                clipList = EditManager.getInstance().getDataSource().getPipClipInfoList();
                clipIndex = clipInfo.getTrackIndex() - 1;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A clone with the same id replaces the real clip in the list, leaving clipInfo
                // and its values untouched. Brightness, contrast and saturation are set to 1 and
                // the other three to 0, as the unadjusted look.
                MediaClipInfo tempClip = clipInfo.clone();
                tempClip.setId(clipInfo.getId());
                tempClip.setBrightnessVal(1);
                tempClip.setContrastVal(1);
                tempClip.setSaturationVal(1);
                tempClip.setSharpenVal(0);
                tempClip.setTemperatureVal(0);
                tempClip.setVignetteVal(0);
                clipList.set(clipIndex, tempClip);
                if (isVideo) {
                    PreviewRefresher.refreshMainTrack();
                } else {
                    PreviewRefresher.refreshPipTracks();
                }
                PreviewRefresher.refreshPreview();
                v.setAlpha(0.5f);
                TrackEventUtil.trackEvent("adjust_data", "adjust_contrast", "adjust_contrast_type", adjustTitle);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Putting the original object back reverses the swap. CANCEL is handled as well,
                // so the neutral copy does not stay in place when the gesture is interrupted.
                clipList.set(clipIndex, clipInfo);
                if (isVideo) {
                    PreviewRefresher.refreshMainTrack();
                } else {
                    PreviewRefresher.refreshPipTracks();
                }
                PreviewRefresher.refreshPreview();
                v.setAlpha(1f);
            }
            return true;
        });
    }

    /**
     * 应用所有
     */
    private void setupApplyAllClick() {
        // Copies all six adjustment values of the selected clip onto every main-track and
        // picture-in-picture clip in the data source, the selected clip included. It then
        // refreshes both kinds of track and the preview, and records one project-wide undo step. A
        // list is skipped when the emptiness check reports it empty.
        findViewById(R.id.ib_apply_all).setOnClickListener(view -> {
            ToastUtils.showToast(getContext(), R.string.apply_to_all);
            MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
            List<MediaClipInfo> videoList = EditManager.getInstance().getDataSource().getClipInfoData(0);
            if (!CollectionUtils.isEmpty(videoList)) {
                for (MediaClipInfo clip : videoList) {
                    clip.setBrightnessVal(clipInfo.getBrightnessVal());
                    clip.setContrastVal(clipInfo.getContrastVal());
                    clip.setTemperatureVal(clipInfo.getTemperatureVal());
                    clip.setVignetteVal(clipInfo.getVignetteVal());
                    clip.setSaturationVal(clipInfo.getSaturationVal());
                    clip.setSharpenVal(clipInfo.getSharpenVal());
                }
            }

            List<MediaClipInfo> pipList = EditManager.getInstance().getDataSource().getPipClipInfoList();
            if (!CollectionUtils.isEmpty(pipList)) {
                for (MediaClipInfo clip : pipList) {
                    clip.setBrightnessVal(clipInfo.getBrightnessVal());
                    clip.setContrastVal(clipInfo.getContrastVal());
                    clip.setTemperatureVal(clipInfo.getTemperatureVal());
                    clip.setVignetteVal(clipInfo.getVignetteVal());
                    clip.setSaturationVal(clipInfo.getSaturationVal());
                    clip.setSharpenVal(clipInfo.getSharpenVal());
                }
            }
            PreviewRefresher.refreshMainTrack();
            PreviewRefresher.refreshPipTracks();
            PreviewRefresher.refreshPreview();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_project_adjust_all", getSelectedClip().getId(), getContext().getString(R.string.apply_to_all)));
            PreviewRefresher.refreshPreview();
            TrackEventUtil.trackApplyAll(getMenuType());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Logs the title and final value once the panel leaves the window; currentValue holds the
        // last dragged value, or the value read when the panel was shown.
        TrackEventUtil.trackEvent("clip_data", "clips_adjust_apply", adjustTitle, currentValue + "");
    }

    /**
     * Slider position at the last recorded undo step, or the initial position if none has been
     * recorded yet.
     */
    private int lastProgress;
}

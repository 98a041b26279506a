/*
 * Bottom panel that edits one color adjustment of the selected media clip: brightness, contrast,
 * vignette, saturation, sharpen or temperature, picked by the menu type. onAfterShow loads the
 * clip's stored value into the seek bar. Each user drag turns the bar position back into a value,
 * and applyEffect writes it to the clip info and to a built-in effect on the matching engine clip.
 * Releasing the bar records an undo entry only when the position differs from the last one
 * recorded. The apply-all button copies all six values to every main-track and picture-in-picture
 * clip, and the compare button swaps a neutral copy into the track data while it is held.
 */
package com.cydalin.edit.clip.adjust;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import com.cydalin.mid.utils.CollectionUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import core.editor.engine.util.ProgressUtils;
import app.common.ToastUtils;
import app.core.track.EventTracker;
import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import java.util.List;

public class BottomAdjustDialog extends BaseBottomPopView {

    /**
     * Clip being edited, assigned in onAfterShow; the seek bar, effect and compare handlers all
     * act on this instance rather than re-reading the selection.
     */
    public MediaClipInfo clipInfo;
    /**
     * Current value in engine units, within the range set for the menu type; updated on every user
     * drag and reported when the panel detaches.
     */
    public float adjustValue;
    /**
     * Seek bar position at the last undo point, compared on release so that a touch with no net
     * change adds no undo entry.
     */
    public int progress;
    /**
     * Localized label of the adjustment, reused as the undo description and in analytics events.
     */
    public String adjustName;

    public ShowValueSeekBar valueSeekBar;

    public BottomAdjustDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_adjust;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Fires whenever the panel leaves the window, with the final value, whether or not the
        // user changed anything.
        EventTracker.track("clip_data", "clips_adjust_apply", adjustName, adjustValue + "");
    }

    @Override
    public void onBeforeShow() {
        // Cached in a field because onAfterShow and its listeners read it later.
        valueSeekBar = findViewById(R.id.sb_value);
        bindApplyAll();
        bindCompareTouch();
    }

    @Override
    public void onAfterShow() {
        // A null selection also fails instanceof, so the panel closes without configuring
        // anything.
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            removeFromActivity();
            return;
        }
        clipInfo = (MediaClipInfo) getSelectedClip();

        // Brightness, contrast, saturation and sharpen keep the default 0 to 10 range, while
        // vignette narrows it to 0 to 1.
        float min = 0, max = 10;
        switch (getMenuType()) {
            case 2801:
                adjustValue = clipInfo.getBrightnessVal();
                adjustName = getResources().getString(R.string.bottom_adjust_brightness);
                break;
            case 2802:
                adjustValue = clipInfo.getContrastVal();
                adjustName = getResources().getString(R.string.bottom_adjust_contrast);
                break;
            case 2804:
                min = 0;
                max = 1;
                adjustValue = clipInfo.getVignetteVal();
                adjustName = getResources().getString(R.string.bottom_adjust_vignette);
                break;
            case 2805:
                adjustValue = clipInfo.getSaturationVal();
                adjustName = getResources().getString(R.string.bottom_adjust_saturation);
                break;
            case 2806:
                adjustValue = clipInfo.getSharpenVal();
                adjustName = getResources().getString(R.string.bottom_adjust_sharpen);
                break;
            // Reached by 2803 and by any menu code not listed above.
            default:
                // Temperature ranges from -1 to 1
                min = -1;
                max = 1;
                adjustValue = clipInfo.getTemperatureVal();
                adjustName = getResources().getString(R.string.bottom_adjust_temperature);
                break;
        }
        valueSeekBar.setRangeWithUnit(min, max, null, 1);
        // The starting position is also stored in progress, so releasing the bar without moving it
        // is recognised as no change.
        progress = ProgressUtils.valueToProgress(adjustValue, min, max, valueSeekBar.getMax());
        valueSeekBar.setProgress(progress);
        // Effectively final copies are needed for the anonymous listener to capture the range.
        float finalMin = min;
        float finalMax = max;
        valueSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made in code are ignored, so only user drags write to the clip
                // and the engine.
                if (fromUser) {
                    adjustValue = ProgressUtils.progressToValue(seekBar.getProgress(), finalMin, finalMax, seekBar.getMax(), 2);
                    applyEffect(clipInfo);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progress == seekBar.getProgress()) {
                    return;
                }
                progress = seekBar.getProgress();
                // Track index 0 is the main track; any other index is a picture-in-picture track,
                // which selects the undo operation type.
                boolean isMainTrack = clipInfo.getTrackIndex() == 0;
                if (isMainTrack) {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", getSelectedClip().getId(), adjustName));
                } else {
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), adjustName));
                }
            }
        });
    }

    public final void applyEffect(MediaClipInfo clipInfo) {
        // If the timeline, track or engine clip is missing, the method returns before writing
        // anything or refreshing the preview.
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(clipInfo.getTrackIndex());
        if (videoTrack == null) {
            return;
        }
        // Picture-in-picture tracks hold a single clip
        NvsVideoClip videoClip = videoTrack.getClipByIndex(clipInfo.getTrackIndex() == 0 ? clipInfo.getIndex() : 0);
        if (videoClip == null) {
            return;
        }
        // Read once before the search; an effect appended afterwards is not looked up again in
        // this call.
        int fxCount = videoClip.getFxCount();
        NvsVideoFx nvsVideoFx = null;

        // Brightness, contrast and saturation share one "Color Property" effect, found by its
        // built-in name and appended only when absent, so repeated drags update the same effect
        // instead of stacking new ones.
        if (getMenuType() == 2801 ||
                getMenuType() == 2802 ||
                getMenuType() == 2805) {
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx fx = videoClip.getFxByIndex(i);
                if (TextUtils.equals("Color Property", fx.getBuiltinVideoFxName())) {
                    nvsVideoFx = fx;
                    break;
                }
            }
            if (nvsVideoFx == null) {
                nvsVideoFx = videoClip.appendBuiltinFx("Color Property");
            }
            // When the append fails, the method returns before the clip info is updated, so the
            // stored value and the engine stay unchanged.
            if (nvsVideoFx == null) {
                return;
            }
            switch (getMenuType()) {
                case 2801:
                    clipInfo.setBrightnessVal(adjustValue);
                    nvsVideoFx.setFloatVal("Brightness", adjustValue);
                    break;
                case 2802:
                    clipInfo.setContrastVal(adjustValue);
                    nvsVideoFx.setFloatVal("Contrast", adjustValue);
                    break;
                case 2805:
                    clipInfo.setSaturationVal(adjustValue);
                    nvsVideoFx.setFloatVal("Saturation", adjustValue);
                    break;
            }
        } else if (getMenuType() == 2804) {
            // Unlike the branch above, the stored value is written before the effect is found, so
            // it changes even if no effect can be attached.
            clipInfo.setVignetteVal(adjustValue);
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx fx = videoClip.getFxByIndex(i);
                if (TextUtils.equals("Vignette", fx.getBuiltinVideoFxName())) {
                    nvsVideoFx = fx;
                    break;
                }
            }
            if (nvsVideoFx == null) {
                nvsVideoFx = videoClip.appendBuiltinFx("Vignette");
            }
            if (nvsVideoFx == null) {
                return;
            }
            nvsVideoFx.setFloatVal("Degree", adjustValue);
        } else if (getMenuType() == 2806) {
            // Same find-or-append pattern, with the "Sharpen" effect driven through its "Amount"
            // parameter.
            clipInfo.setSharpenVal(adjustValue);
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx fx = videoClip.getFxByIndex(i);
                if (TextUtils.equals("Sharpen", fx.getBuiltinVideoFxName())) {
                    nvsVideoFx = fx;
                    break;
                }
            }
            if (nvsVideoFx == null) {
                nvsVideoFx = videoClip.appendBuiltinFx("Sharpen");
            }
            if (nvsVideoFx == null) {
                return;
            }
            nvsVideoFx.setFloatVal("Amount", adjustValue);
        } else if (getMenuType() == 2803) {
            // Temperature is carried by the "Tint" effect, which gets a "Tint" attachment on every
            // call before its value is set.
            clipInfo.setTemperatureVal(adjustValue);
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx fx = videoClip.getFxByIndex(i);
                if (TextUtils.equals("Tint", fx.getBuiltinVideoFxName())) {
                    nvsVideoFx = fx;
                    break;
                }
            }
            if (nvsVideoFx == null) {
                nvsVideoFx = videoClip.appendBuiltinFx("Tint");
            }
            if (nvsVideoFx == null) {
                return;
            }
            nvsVideoFx.setAttachment("Tint", "Tint");
            nvsVideoFx.setFloatVal("Temperature", adjustValue);
        }
        // Runs once after whichever branch matched, and also when no branch matched.
        TimelineRefresher.refreshPreview();
    }

    public final void bindApplyAll() {
        findViewById(R.id.ib_apply_all).setOnClickListener(v -> {
            ToastUtils.show(getContext(), R.string.apply_to_all);
            // The loops below also overwrite the selected clip itself; they change only clip data,
            // so the tracks are rebuilt from it afterwards.
            MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
            List<MediaClipInfo> mainTrackList = EditManager.getInstance().getTimelineData().getClipInfoData(0);
            if (!CollectionUtils.isEmpty(mainTrackList)) {
                for (MediaClipInfo info : mainTrackList) {
                    info.setBrightnessVal(clipInfo.getBrightnessVal());
                    info.setContrastVal(clipInfo.getContrastVal());
                    info.setTemperatureVal(clipInfo.getTemperatureVal());
                    info.setVignetteVal(clipInfo.getVignetteVal());
                    info.setSaturationVal(clipInfo.getSaturationVal());
                    info.setSharpenVal(clipInfo.getSharpenVal());
                }
            }
            List<MediaClipInfo> pipClipList = EditManager.getInstance().getTimelineData().getPipClipInfoList();
            if (!CollectionUtils.isEmpty(pipClipList)) {
                for (MediaClipInfo info : pipClipList) {
                    info.setBrightnessVal(clipInfo.getBrightnessVal());
                    info.setContrastVal(clipInfo.getContrastVal());
                    info.setTemperatureVal(clipInfo.getTemperatureVal());
                    info.setVignetteVal(clipInfo.getVignetteVal());
                    info.setSaturationVal(clipInfo.getSaturationVal());
                    info.setSharpenVal(clipInfo.getSharpenVal());
                }
            }
            // The main track is always rebuilt, while the picture-in-picture rebuild is skipped
            // when that list is empty.
            TimelineRefresher.rebuildMainTrack();
            if (!CollectionUtils.isEmpty(pipClipList)) {
                TimelineRefresher.rebuildPipTrack();
            }
            TimelineRefresher.refreshPreview();
            // A single undo entry covers the whole apply-all change.
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_project_adjust_all", getSelectedClip().getId(), getContext().getString(R.string.apply_to_all)));
            TimelineRefresher.refreshPreview();
            CommonTrackHelper.reportAdjustApplyAll(getMenuType());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindCompareTouch() {
        // While pressed, show the clip without any adjustment applied
        findViewById(R.id.iv_compare).setOnTouchListener((v, event) -> {

            // Returning true consumes every event, so with no selection the button does nothing.
            if (getSelectedClip() == null) {
                return true;
            }

            // Move and other events are consumed but ignored, giving one rebuild on press and one
            // on release.
            if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
                return true;
            }

            boolean isMainTrack = clipInfo.getTrackIndex() == 0;
            List<MediaClipInfo> trackData;
            int clipIndex;
            if (isMainTrack) {
                trackData = EditManager.getInstance().getTimelineData().getClipInfoData(0);
                clipIndex = clipInfo.getIndex();
            } else {
                trackData = EditManager.getInstance().getTimelineData().getPipClipInfoList();
                // Picture-in-picture track n holds entry n minus 1 of the picture-in-picture list;
                // for example track index 3 maps to list index 2.
                clipIndex = clipInfo.getTrackIndex() - 1;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The clone keeps the original id so the rebuilt track treats it as the same clip;
                // 1 for brightness, contrast and saturation and 0 for the others are the neutral
                // values.
                MediaClipInfo info = clipInfo.clone();
                info.setId(clipInfo.getId());
                info.setBrightnessVal(1);
                info.setContrastVal(1);
                info.setSaturationVal(1);
                info.setSharpenVal(0);
                info.setTemperatureVal(0);
                info.setVignetteVal(0);
                if (trackData != null) {
                    // Temporarily replaces the entry in the shared track data; release or cancel
                    // puts the original instance back.
                    trackData.set(clipIndex, info);
                }
                if (isMainTrack) {
                    TimelineRefresher.rebuildMainTrack();
                } else {
                    TimelineRefresher.rebuildPipTrack();
                }
                TimelineRefresher.refreshPreview();
                // The button is dimmed while held and restored to full opacity on release.
                v.setAlpha(0.5f);
                EventTracker.track("adjust_data", "adjust_contrast", "adjust_contrast_type", adjustName);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (trackData != null) {
                    // Cancel also restores the original, so an interrupted gesture does not leave
                    // the neutral copy in the track data.
                    trackData.set(clipIndex, clipInfo);
                }
                if (isMainTrack) {
                    TimelineRefresher.rebuildMainTrack();
                } else {
                    TimelineRefresher.rebuildPipTrack();
                }
                TimelineRefresher.refreshPreview();
                v.setAlpha(1.0f);
            }

            return true;
        });
    }
}

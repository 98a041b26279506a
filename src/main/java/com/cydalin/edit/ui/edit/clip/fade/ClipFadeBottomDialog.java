/*
 * Shows a bottom dialog with two seek bars that set the fade-in and fade-out lengths of the clip
 * chosen by getSelectedClipId. initData reads the clip from ClipEditManager and scales both bars
 * so that one step is 0.0001 seconds, up to a shared limit. It then sets each bar, its value label
 * and the min/max labels; updateValue simply reruns it. While a bar moves, onProgressChanged
 * rewrites that bar's value label and slides it along. On release, onStopTrackingTouch converts
 * the position back into getFrameRate-scaled units and hands it to the FadeSettingListener.
 */
package com.cydalin.edit.ui.edit.clip.fade;

import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.ScreenUtils;
import app.video.edit.editor.ui.tools.fade.FadeDimens;
import app.video.edit.editor.ui.tools.fade.FadeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ClipFadeBottomDialog extends BaseBottomDialog implements SeekBar.OnSeekBarChangeListener {
    public TextView tvFadeIn, tvFadeInValue, tvMinFadeInValue, tvMaxFadeInValue;
    public TextView tvFadeOut, tvFadeOutValue, tvMinFadeOutValue, tvMaxFadeOutValue;
    public CalibrationSeekBar seekBarFadeIn;
    public CalibrationSeekBar seekBarFadeOut;
    public FadeSettingListener onFadeSettingListener;
    /**
     * These hold the last range sent to the listener, in getFrameRate-scaled units, not a bar
     * position. initData uses locals with the same names, so it leaves these fields untouched.
     */
    public int fadeInProgress;
    public int fadeOutProgress;
    /**
     * Set by logTrackEvent when the clip type is 4. Nothing in this class sets it back to false.
     */
    public boolean isAudioClip = false;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_fade;
    }

    @Override
    public void updateValue() {
        initData();
    }

    @Override
    public void initContentView(View rootView) {
        // Both bars share this listener, so the callbacks tell them apart by view id.
        seekBarFadeIn.setOnSeekBarChangeListener(this);
        seekBarFadeOut.setOnSeekBarChangeListener(this);
        // Posted so the widths are read after layout, when getWidth no longer returns 0. The
        // narrower title label is widened to match the wider one, and equal widths are left alone.
        tvFadeOut.post(() -> {
            if (null != tvFadeIn && null != tvFadeOut) {
                int fadeInWidth = tvFadeIn.getWidth();
                int fadeOutWidth = tvFadeOut.getWidth();
                if (fadeInWidth > fadeOutWidth) {
                    tvFadeOut.getLayoutParams().width = fadeInWidth;
                    tvFadeOut.requestLayout();
                } else if (fadeInWidth < fadeOutWidth) {
                    tvFadeIn.getLayoutParams().width = fadeOutWidth;
                    tvFadeIn.requestLayout();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Returns early while the views are unbound, whether not yet bound or cleared by unbind. A
        // missing clip also returns early and leaves the previous values on screen.
        if (null == seekBarFadeIn) {
            return;
        }
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (null == clip) {
            return;
        }
        long maxFadeRange = clip.getTrimLength();
        // 入场的范围
        long fadeInRange = FadeUtils.getFadeInRange(clip);
        // 出场的范围
        long fadeOutRange = FadeUtils.getFadeOutRange(clip);
        // 最大可允许的入场、出场时间范围
        float maxFadeSeconds;
        int progressFadeStepValue;
        // 入场、出场的滑动条进度值
        int fadeInProgress;
        int fadeOutProgress;

            // The limit is the smaller of the trim length and FadeDimens.handleSize, divided by
            // getFrameRate() to give seconds.
            maxFadeSeconds = Math.min(maxFadeRange, FadeDimens.handleSize) * 1F / AppDelegate.getInstance().getFrameRate();

        // One step per 0.0001 seconds, rounded half up: a 2.0 second limit gives 20000 steps.
        int maxProgress = (int) ((maxFadeSeconds - 0) * 10000f + 0.5);
        // Integer division, so the last calibration gap takes the remainder: 20003 steps gives
        // marks at 0, 4000, 8000, 12000, 16000 and 20003.
        progressFadeStepValue = maxProgress / 5;
        int[] fadeCalibrationProgress = new int[]{0, progressFadeStepValue, progressFadeStepValue * 2, progressFadeStepValue * 3, progressFadeStepValue * 4, maxProgress};

        this.seekBarFadeIn.setMax(maxProgress);
        this.seekBarFadeOut.setMax(maxProgress);
        this.seekBarFadeIn.setCalibrationProgresses(fadeCalibrationProgress);
        this.seekBarFadeOut.setCalibrationProgresses(fadeCalibrationProgress);

        // Same conversion as the limit: a range of 15 with getFrameRate 30 is 0.5 seconds.
        float fadeInSeconds = fadeInRange * 1F / AppDelegate.getInstance().getFrameRate();
        float fadeOutSeconds = fadeOutRange * 1F / AppDelegate.getInstance().getFrameRate();

        // Scales seconds onto the bar, rounded half up: 0.5 seconds on a 2.0 second, 20000-step
        // bar gives position 5000.
        fadeInProgress = (int) (fadeInSeconds * maxProgress / maxFadeSeconds + 0.5);
        fadeOutProgress = (int) (fadeOutSeconds * maxProgress / maxFadeSeconds + 0.5);

        this.seekBarFadeIn.setProgress(fadeInProgress);
        this.seekBarFadeOut.setProgress(fadeOutProgress);

        changeTvValuePosition(tvFadeInValue, fadeInProgress, maxProgress);
        changeTvValuePosition(tvFadeOutValue, fadeOutProgress, maxProgress);

        this.tvFadeInValue.setText(getTextFromFadeDuration(fadeInSeconds));
        this.tvFadeOutValue.setText(getTextFromFadeDuration(fadeOutSeconds));

        String minFadeText = getTextFromFadeDuration(0);
        String maxFadeText = getTextFromFadeDuration(maxFadeSeconds);

        this.tvMinFadeInValue.setText(minFadeText);
        this.tvMaxFadeInValue.setText(maxFadeText);

        this.tvMinFadeOutValue.setText(minFadeText);
        this.tvMaxFadeOutValue.setText(maxFadeText);

        logTrackEvent(clip);
    }

    /**
     * 记录埋点事件
     */
    private void logTrackEvent(Clip clip) {
        if (4 == clip.getType()) {
            isAudioClip = true;
        }
    }

    /**
     * 记录埋点事件(进度条)
     */
    private void logTrackEventProgress() {
        if (!isAudioClip) {
            return;
        }
    }

    /**
     * Inverse of the 10000 steps per second used in initData: progress 5000 is 0.5 seconds.
     */
    private float calcDurationFromProgress(int progress) {
        return progress * 0.0001F;
    }

    /**
     * Example: progress 5000 with getFrameRate 30 gives 15.0 + 0.5, which truncates to 15.
     */
    private int calcRangeFromProgress(int progress) {
        // Turns a step back into getFrameRate() units, rounded half up; this is the opposite of the
        // division done in initData.
        return (int) (progress * AppDelegate.getInstance().getFrameRate() * 0.0001F + 0.5);
    }

    /**
     * Sets horizontalBias to progress / maxProgress, so 5000 of 20000 puts the label a quarter of
     * the way along. The cast throws if the label's layout params are not ConstraintLayout params.
     */
    private void changeTvValuePosition(TextView textView, int progress, int maxProgress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.horizontalBias = progress * 1.0F / maxProgress;
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so any reported change updates the label text and position. The
        // listener is only called on release.
        if (seekBar.getId() == R.id.seekBarFadeIn) {
            this.tvFadeInValue.setText(getTextFromFadeDuration(calcDurationFromProgress(progress)));
            changeTvValuePosition(this.tvFadeInValue, progress, seekBar.getMax());
        } else if (seekBar.getId() == R.id.seekBarFadeOut) {
            this.tvFadeOutValue.setText(getTextFromFadeDuration(calcDurationFromProgress(progress)));
            changeTvValuePosition(this.tvFadeOutValue, progress, seekBar.getMax());
        }
    }

    /**
     * Rounds to one decimal with HALF_DOWN and appends "s": 1.25 becomes 1.2s.
     */
    private String getTextFromFadeDuration(float value) {
        float range = BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_DOWN).floatValue();
        return range + "s";
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Without a listener nothing is stored and only the tracking call runs.
        if (null == onFadeSettingListener) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            return;
        }
        if (seekBar.getId() == R.id.seekBarFadeIn) {
            // The same conversion feeds both the listener and the field, so they hold equal
            // values.
            onFadeSettingListener.onFadeInRangeChanged(calcRangeFromProgress(seekBar.getProgress()));
            fadeInProgress = calcRangeFromProgress(seekBar.getProgress());
        } else if (seekBar.getId() == R.id.seekBarFadeOut) {
            onFadeSettingListener.onFadeOutRangeChanged(calcRangeFromProgress(seekBar.getProgress()));
            fadeOutProgress = calcRangeFromProgress(seekBar.getProgress());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }


    public void setOnFadeSettingListener(FadeSettingListener onFadeSettingListener) {
        this.onFadeSettingListener = onFadeSettingListener;
    }

    /**
     * Receives values from calcRangeFromProgress, in getFrameRate-scaled units rather than
     * seconds.
     */
    public interface FadeSettingListener {
        void onFadeInRangeChanged(int fadeInRange);

        void onFadeOutRangeChanged(int fadeOutRange);
    }

    @Override
    public int getDialogHeight() {
        return ScreenUtils.dpToPxInt(requireContext(), 139);
    }

    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 记录埋点事件(进度条)
        logTrackEventProgress();
    }
}

/*
 * Shows a bottom dialog with one seek bar for the speed of the clip chosen by getSelectedClipId.
 * initData reads the current speed and per-clip bounds from SpeedUtils, maps the bounds onto the
 * bar at 1000 steps per unit of speed, and places the value label; updateValue reruns it. While
 * the bar moves, the label's text and position follow it. On release, the speed is rounded to one
 * decimal, held at or above minSpeed and passed to SpeedChangedListener.
 */
package com.cydalin.edit.ui.edit.clip.speed;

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
import app.video.edit.editor.ui.tools.speed.SpeedUtils;
import app.ui.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ClipSpeedBottomDialog extends BaseBottomDialog {
    public CalibrationSeekBar seekBarSpeed;
    public TextView tvCurrentSpeed;
    public TextView tvMinSpeed;
    public TextView tvMaxSpeed;
    public SpeedChangedListener onSpeedChangedListener;
    /**
     * The last speed sent to the listener; it stays 0 until the first release with a listener set.
     */
    public float speedProgress;
    public Clip mClip;
    /**
     * These are defaults until initData replaces all three with the clip's own values.
     */
    public float maxSpeed = 2F;
    public float minSpeed = 0.2F;
    public int maxProgress = 18;
    public boolean isAudioClip = false;


    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_speed;
    }

    @Override
    public void updateValue() {
        initData();
    }

    @Override
    public void initContentView(View rootView) {
        this.seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the speed rounded to one decimal. fromUser is not checked, so any reported
                // change updates the label.
                tvCurrentSpeed.setText(String.valueOf(scaleSpeedValueForShow(calcNewSpeedByProgress(progress))));
                changeTvCurrentSpeedPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                float rawValue = calcNewSpeedByProgress(seekBar.getProgress());
                float newValue = scaleSpeedValueForShow(rawValue);
                // The shown value is rounded to one decimal, so it can fall below minSpeed; with
                // minSpeed 0.25, HALF_EVEN shows 0.2, so the unrounded value is compared and a
                // rounded value below minSpeed is raised to minSpeed.
                if (newValue < minSpeed) {
                    newValue = minSpeed;
                }
                // rawValue falls below minSpeed when, for example, maxProgress is 0 and
                // calcNewSpeedByProgress returns 0. The bar is then moved back to minSpeed's
                // position.
                if (rawValue < minSpeed) {
                    newValue = minSpeed;
                    ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.unsupport_clip_speed_operation);
                    // 更新到最小速度对应的进度条位置
                    seekBar.setProgress(calcProgressBySpeed(minSpeed));
                }

                // Without a listener, speedProgress keeps its old value and only the tracking call
                // runs.
                if (null != onSpeedChangedListener) {
                    speedProgress = newValue;
                    onSpeedChangedListener.onSpeedChanged(newValue);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void initData() {
        if (null == seekBarSpeed) {
            return;
        }
        mClip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (null == mClip) {
            return;
        }

        float initSpeed = SpeedUtils.getSpeed(mClip);
        maxSpeed = SpeedUtils.getMaxSpeed(mClip);
        minSpeed = SpeedUtils.getMinSpeed(mClip);
        float levelSpeed = maxSpeed - minSpeed;
        // Truncated at 1000 steps per unit: bounds of 0.5 and 2.0 give 1500.
        maxProgress = (int) (levelSpeed * 1000);
        seekBarSpeed.setMax(maxProgress);
        tvCurrentSpeed.setText(String.valueOf(scaleSpeedValueForShow(initSpeed)));
        tvMinSpeed.setText(String.valueOf(scaleSpeedValueForShow(minSpeed)));
        tvMaxSpeed.setText(String.valueOf(scaleSpeedValueForShow(maxSpeed)));

        int progress = calcProgressBySpeed(initSpeed);
        seekBarSpeed.setProgress(progress);
        changeTvCurrentSpeedPosition(progress);

        logTrackEvent(mClip);
    }

    /**
     * The quotient keeps the scale of the decimal form of maxSpeed - minSpeed. With a difference
     * of 1.5 over 1500 steps, progress 750 gives 1125.0 / 1500 = 0.75, rounded half-even to 0.8,
     * so the result is 1.3.
     */
    private float calcNewSpeedByProgress(int speedProgress) {
        if (maxProgress == 0) {
            return 0;
        }
        return minSpeed + BigDecimal.valueOf(maxSpeed - minSpeed).multiply(BigDecimal.valueOf(speedProgress)).divide(BigDecimal.valueOf(maxProgress), RoundingMode.HALF_EVEN).floatValue();
    }

    /**
     * One decimal with HALF_EVEN: 1.25 shows as 1.2.
     */
    private float scaleSpeedValueForShow(float speedValue) {
        return BigDecimal.valueOf(speedValue).setScale(1, RoundingMode.HALF_EVEN).floatValue();
    }

    /**
     * Maps a speed back onto the bar, truncating rather than rounding: speed 1.0 with bounds 0.5
     * and 2.0 over 1500 steps gives 500.
     */
    private int calcProgressBySpeed(float speedVale) {
        return (int) ((speedVale - minSpeed) * maxProgress / (maxSpeed - minSpeed));
    }

    /**
     * Moves the label by setting horizontalBias to progress / maxProgress within its
     * ConstraintLayout parent.
     */
    private void changeTvCurrentSpeedPosition(int progress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvCurrentSpeed.getLayoutParams();
        layoutParams.horizontalBias = progress * 1.0F / maxProgress;
        tvCurrentSpeed.setLayoutParams(layoutParams);
    }

    public void setOnSpeedChangedListener(SpeedChangedListener onSpeedChangedListener) {
        this.onSpeedChangedListener = onSpeedChangedListener;
    }

    public interface SpeedChangedListener {
        void onSpeedChanged(float newSpeed);
    }

    @Override
    public int getDialogHeight() {
        return ScreenUtils.dpToPxInt(requireContext(), 72);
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
        // 记录埋点事件(速度)
        logTrackEventSpeed();
    }

    /**
     * 记录埋点事件
     */
    private void logTrackEvent(Clip clip) {
        // Only sets isAudioClip when getType() is 4; nothing in this class sets it back to false.
        if (4 == clip.getType()) {
            isAudioClip = true;
        }
    }

    /**
     * 记录埋点事件(速度)
     */
    private void logTrackEventSpeed() {
        if (!isAudioClip) {
            return;
        }
        // For audio clips, a speedProgress still at 0 becomes 1.
        if (0 == speedProgress) {
            speedProgress = 1;
        }

    }
}

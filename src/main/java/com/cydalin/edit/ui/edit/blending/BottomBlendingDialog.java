/*
 * Shows a bottom dialog with a slider for the selected clip's blend opacity as a percentage, plus
 * a value label that slides along above the thumb. The companion view-binding class assigns the
 * slider and label, and it routes the apply-to-all button to applyBlendingToAll. updateValue reads
 * the opacity from the clip found by getSelectedClipId and moves the slider. A finished drag sends
 * the slider value out through OnBlendingSettingListener.
 */
package com.cydalin.edit.ui.edit.blending;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ScreenUtils;
import ui.edit.blend.BlendOpacity;
import app.clip.edit.ClipEditManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;

/**
 * description ：混合模式对话框
 */
public class BottomBlendingDialog extends BaseBottomDialog {

    /**
     * The binding class assigns these from the layout and sets them back to null on unbind, so any
     * use must fall between those two points.
     */
    public CalibrationSeekBar seekBar;
    public TextView tvValue;

    /**
     * Optional receiver of committed opacity values and apply-to-all requests; every call through
     * it is null-checked, so without a listener both actions are dropped.
     */
    public OnBlendingSettingListener onBlendingSettingListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_blending;
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    public void applyBlendingToAll() {
        if (onBlendingSettingListener != null) {
            onBlendingSettingListener.onApplyToAll();
        }
    }

    @Override
    public boolean cancelableWhenTouchBottom() {
        return false;
    }

    /**
     * The offset and height are given in dp and converted to pixels for the screen density, so the
     * dialog keeps its physical size across devices.
     */
    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }

    @Override
    public int getDialogHeight() {
        return ScreenUtils.dpToPxInt(requireContext(), 72);
    }

    @Override
    public void initContentView(View view) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs for setProgress calls made by updateValue, because fromUser is
                // not checked.
                tvValue.setText(String.valueOf(progress));
                changeTvValuePosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener gets only the value at the end of a drag, not each intermediate
                // step.
                if (onBlendingSettingListener != null) {
                    onBlendingSettingListener.onProgressCommitted(seekBar.getProgress());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        updateValue();
    }

    @Override
    public void initData() {
        // Sets five evenly spaced ticks from the current maximum; for a maximum of 100 the shifts
        // and the 0.75 factor give 0, 25, 50, 75 and 100.
        seekBar.setCalibrationProgresses(0, seekBar.getMax() >> 2, seekBar.getMax() >> 1, (int) (seekBar.getMax() * 0.75), seekBar.getMax());
    }

    public void setOnBlendingSettingListener(OnBlendingSettingListener onBlendingSettingListener) {
        this.onBlendingSettingListener = onBlendingSettingListener;
    }

    public interface OnBlendingSettingListener {

        void onProgressCommitted(int progress);

        void onApplyToAll();
    }

    // 数值标签随进度水平移动
    private void changeTvValuePosition(int value) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvValue.getLayoutParams();
        // Bias runs from 0 at the left to 1 at the right; 1.0f forces float division, so progress
        // 30 of 100 gives 0.3 rather than integer 0.
        layoutParams.horizontalBias = (value * 1.0f / (seekBar.getMax()));
        tvValue.setLayoutParams(layoutParams);
    }

    @Override
    public void updateValue() {
        // Returns with the slider unchanged while the views are not bound yet, or when no clip
        // matches the selected id.
        if (tvValue == null) return;
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (clip == null) return;
        int value = BlendOpacity.getOpacityPercent(clip);
        tvValue.setText(String.valueOf(value));
        seekBar.setProgress(value);
        changeTvValuePosition(value);
    }
}

/*
 * Shows a bottom dialog with a seek bar for the selected clip's volume. updateValue, run from
 * initData, fetches the clip through ClipEditManager and converts it to a percent with
 * VolumeUtils. It then loads that percent into the seek bar, the label and the calibration marks.
 * While the thumb moves, the label text and its horizontal position follow the progress. Only when
 * the drag ends is the value passed to the registered OnVolumeSettingListener.
 */
package com.cydalin.edit.ui.edit.clip.volume;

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

import app.common.ScreenUtils;
import editor.audio.volume.VolumeUtils;
import app.clip.edit.ClipEditManager;

public class ClipVolumeBottomDialog extends BaseBottomDialog {

    public CalibrationSeekBar seekBarVolume;
    public TextView tvVolume;

    /**
     * Null until setOnVolumeSettingListener is called; in that case ending a drag changes only the
     * displayed value.
     */
    public OnVolumeSettingListener onVolumeSettingListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_volume;
    }

    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }

    @Override
    public int getDialogHeight() {
        return ScreenUtils.dpToPxInt(requireContext(), 72);
    }

    @Override
    public void initContentView(View rootView) {
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvVolume.setText(String.valueOf(progress));
                changeTvVolumePosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reporting only on release means the listener gets one value per drag rather than
                // every intermediate step.
                if (onVolumeSettingListener != null) {
                    onVolumeSettingListener.onVolumeSet(seekBar.getProgress());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void initData() {
        updateValue();
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    public void setOnVolumeSettingListener(OnVolumeSettingListener onVolumeSettingListener) {
        this.onVolumeSettingListener = onVolumeSettingListener;
    }

    @Override
    public void updateValue() {
        // tvVolume is null until the view binding assigns it, so a call to this public method
        // before binding does nothing.
        if (tvVolume == null) return;
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (clip == null) return;
        int volume = VolumeUtils.getVolumePercent(clip);
        tvVolume.setText(String.valueOf(volume));
        seekBarVolume.setProgress(volume);
        // Marks sit at 0, a quarter, a half, three quarters and the full range; with a max of 200
        // they land at 0, 50, 100, 150 and 200.
        seekBarVolume.setCalibrationProgresses(0,
                seekBarVolume.getMax() >> 2,
                seekBarVolume.getMax() >> 1,
                (int) (seekBarVolume.getMax() * 0.75),
                seekBarVolume.getMax());
        changeTvVolumePosition(volume);
    }

    /**
     * 修改textview位置
     */
    private void changeTvVolumePosition(int volume) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvVolume
                .getLayoutParams();
        // The bias is the progress as a fraction of the range, so with max 200 and volume 50 the
        // label sits a quarter of the way across its constraints.
        layoutParams.horizontalBias = volume * 1.0F / seekBarVolume.getMax();
        tvVolume.setLayoutParams(layoutParams);
    }

    public interface OnVolumeSettingListener {
        void onVolumeSet(int progress);
    }
}

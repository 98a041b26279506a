/*
 * Bottom-sheet panel with one calibrated slider for the selected text clip's character spacing. It
 * opens at the clip's current spacing, truncated to an int, and reports every progress change to
 * the registered SpacingChangeListener, with end=true once a drag is released. updateValue resets
 * the label and the slider from the clip. A widened touch zone around the slider and a
 * screen-filling dialog height complete the layout.
 */
package com.cydalin.edit.ui.edit.text.spacing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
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
import com.cydalin.mid.text.TextClip;

import app.common.ScreenUtils;
import app.clip.edit.ClipEditManager;
import app.base.AppDelegate;
import app.project.DeviceUtil;

public class BottomSpacingDialog extends BaseBottomDialog {


    public TextView tvSpacing;
    public CalibrationSeekBar seekBarSpacing;
    public ConstraintLayout mClProgress;
    public View view_bottom_adjust;

    public SpacingChangeListener onSpacingChangeListener;


    @Override
    public int getLayoutId() {
        return R.layout.pop_spacing_base_bottom;
    }

    // Widens the seek bar's touch area: touches near it in the container are forwarded to it
    @SuppressLint("ClickableViewAccessibility")
    private void enlargeSeekBar() {


        // Touches within 50 px above or below the bar's hit rectangle are re-sent to the bar at
        // its vertical centre, with x clamped to the bar's width, which widens the grab area
        // vertically.
        mClProgress.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                Rect rect = new Rect();
                seekBarSpacing.getHitRect(rect);
                if (event.getY() >= rect.top - 50 && event.getY() <= rect.bottom + 50) {
                    float y = rect.height() / 2;
                    float x = event.getX() - rect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    MotionEvent fakeEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    boolean handled = seekBarSpacing.onTouchEvent(fakeEvent);
                    fakeEvent.recycle();
                    return handled;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initContentView(View view) {
        // Passes touches on this area on to the host activity's dispatch and returns false, so the
        // area does not claim them itself.
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).dispatchTouchEvent(event);
                }
                return false;
            }
        });

        enlargeSeekBar();
        // Spacing is truncated, e.g. 3.7 becomes 3, and is 0 when no text clip is selected.
        int spacing = (int) getLastSpacing();
        changeTvSpacingSpeedPosition(spacing);

        initDatas();
        tvSpacing.setText(String.valueOf(spacing));
        // Set before the listener below is attached, so opening sends no change.
        seekBarSpacing.setProgress(spacing);


        seekBarSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSpacing.setText(String.valueOf(progress));
                changeTvSpacingSpeedPosition(progress);
                // Fires on every change, including programmatic ones from updateValue, always with
                // end=false.
                if (onSpacingChangeListener != null) {
                    onSpacingChangeListener.onSpacingChanged(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSpacingChangeListener != null) {
                    onSpacingChangeListener.onSpacingChanged(seekBar.getProgress(), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    private void initDatas() {
        // Five tick marks at zero, a quarter, half, three quarters and full scale; for a maximum
        // of 100 they fall at 0, 25, 50, 75 and 100.
        seekBarSpacing.setCalibrationProgresses(0, seekBarSpacing.getMax() >> 2, seekBarSpacing.getMax() >> 1, (int) (seekBarSpacing.getMax() * 0.75), seekBarSpacing.getMax());
    }


    private void changeTvSpacingSpeedPosition(int progress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvSpacing.getLayoutParams();
        // The bias is progress over maximum, so the label tracks the thumb: progress 50 of 100
        // gives 0.5.
        layoutParams.horizontalBias = progress * 1.0f / seekBarSpacing.getMax();
        tvSpacing.setLayoutParams(layoutParams);
    }


    /**
     * Reads the clip's char space; the result is 0 for a missing or non-text clip.
     */
    private double getLastSpacing() {
        double space = 0;
        Clip clip = ClipEditManager.getInstance().getProject().getClipBy(getSelectedClipId());
        if (clip == null) return space;
        if (!(clip instanceof TextClip)) return space;
        TextClip textClip = (TextClip) clip;
        space = textClip.getCharSpace();
        return space;
    }


    public void setOnSpacingChangeListener(SpacingChangeListener l) {
        this.onSpacingChangeListener = l;
    }

    public interface SpacingChangeListener {
        void onSpacingChanged(double spacing, boolean end);
    }

    @Override
    public void updateValue() {
        // Reads the clip first and returns early while the views are unbound; the setProgress
        // below reaches the listener through onProgressChanged.
        int textSpacing = (int) getLastSpacing();
        if (tvSpacing == null) return;
        tvSpacing.setText(String.valueOf(textSpacing));
        seekBarSpacing.setProgress(textSpacing);
    }

    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }

    //设置dialog 高度，补齐下部空白屏幕
    @Override
    public int getDialogHeight() {
        //SM-N950U 使用固定高度
        if ("SM-N950U".equals(DeviceUtil.getDeviceModel())) {
            // One device model gets a fixed 72 dp height; others fill the screen below the 69 dp
            // offset.
            return ScreenUtils.dpToPxInt(requireContext(), 72);
        }
        return ScreenUtils.getScreenHeight(AppDelegate.getInstance().getContext()) - getDialogY();
    }
}

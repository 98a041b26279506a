/*
 * Lets the user rotate the selected clip between -45 and 45 degrees with a calibrated seek bar
 * whose progress runs 0 to 90. onViewCreated wires the bar, builds an AdjustPresenter bound to the
 * clip chosen in the parent BottomCanvasDialog, then initData copies the presenter's rotation into
 * the bar and its label. Each progress change sends a preview rotation with false, and releasing
 * the thumb sends the final angle with true and records an operation. updateValue lets the dialog
 * re-sync the bar from the presenter later.
 */
package com.cydalin.edit.ui.edit.canvas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;

import app.common.ResourceUtils;
import app.clip.edit.ClipEditManager;
import app.edit.main.AdjustPresenter;

public class CanvasRotateFragment extends Fragment {
    
    public final int START_ANGLE = -45;
    
    public final int END_ANGLE = 45;
    
    public CalibrationSeekBar mCalibrationSeekBar;
    
    public AppCompatTextView mProgressTv;
    
    /**
     * Stays null until onViewCreated, so the listener and initData depend on it being set there
     * first.
     */
    public AdjustPresenter mEditPresenter;
    
    private void changeProgressText(int i, TextView textView, SeekBar seekBar) {
        textView.setText(String.valueOf(i));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        // Moves the label along the bar so it follows the thumb
        layoutParams.horizontalBias = ((float) i) * 1.0f;
        // Dividing by the max of 90 gives a bias from 0 to 1, e.g. progress 45 gives 0.5 and
        // centers the label under the bar.
        layoutParams.horizontalBias /= (float) seekBar.getMax();
        textView.setLayoutParams(layoutParams);
        // Replaces the raw progress set above with the angle, so progress 45 shows "0".
        textView.setText("" + convertProgressToTextSize(i));
    }
    
    private Clip getCurrentSelectClip() {
        // With no parent there is no clip id to look up; any parent is cast to BottomCanvasDialog,
        // so the fragment must be hosted by one.
        if (getParentFragment() == null) {
            return null;
        }
        return ClipEditManager.getInstance().getClipById(((BottomCanvasDialog) getParentFragment()).getCurrentSelectClipId());
    }
    
    // Seek bar progress starts at 0, the shown angle at -45
    private int convertProgressToTextSize(int i) {
        return i - 45;
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_canvas_rotate, viewGroup, false);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mCalibrationSeekBar = (CalibrationSeekBar) view.findViewById(R.id.seek_bar);
        // A range of 0..90 covers the 90 degrees from -45 to 45.
        this.mCalibrationSeekBar.setMax(Math.abs(-45) + Math.abs(45));
        this.mCalibrationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Also runs for setProgress calls from initData, since fromUser is not checked, so
                // the presenter gets a preview rotation then too.
                CanvasRotateFragment.this.mEditPresenter.setRotation(i - 45, false);
                CanvasRotateFragment.this.changeProgressText(i, CanvasRotateFragment.this.mProgressTv, seekBar);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the final angle with true, unlike the previews sent while dragging, before
                // recording the rotate operation by its string name.
                CanvasRotateFragment.this.mEditPresenter.setRotation(seekBar.getProgress() - 45, true);
                ClipEditManager.getInstance().recordOperation(ResourceUtils.getString(R.string.bottom_clip_rotate));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        this.mProgressTv = (AppCompatTextView) view.findViewById(R.id.tv_progress);
        // The presenter must exist and hold the clip before initData reads its rotation.
        this.mEditPresenter = new AdjustPresenter();
        this.mEditPresenter.setCurrentClip(getCurrentSelectClip());
        initData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }
    
    public void updateValue() {
        if (this.mCalibrationSeekBar != null) {
            // Posting defers the sync to the bar's message queue; before the view exists the bar
            // is null and nothing happens.
            this.mCalibrationSeekBar.post(() -> initData());
        }
    }
    
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean b) {
        super.onHiddenChanged(b);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, b);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
    
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
    
    public void initData() {
        int rotation = this.mEditPresenter.getRotation();
        // Shifts the angle into bar range, e.g. rotation 10 becomes progress 55 and the label
        // shows "10".
        this.mCalibrationSeekBar.setProgress(rotation + 45);
        this.changeProgressText(rotation + 45, this.mProgressTv, this.mCalibrationSeekBar);
    }
}

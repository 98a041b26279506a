/*
 * Combines a SeekBar with current-time and total-time labels into one playback progress control.
 * setMax stores the length, writes it to the total label and sets the seek bar range. Every
 * progress change, whether from a drag or from setProgress, is formatted into the current-time
 * label. The shared playing flag decides whether changes are forwarded to ProgressChangeListener:
 * it is cleared when a drag starts or when progress reaches max, and reaching max also calls
 * PlayStateChangeListener.stop.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

public class PlayerProgressBar extends ConstraintLayout {

    public SeekBar seekBar;

    public TextView currentTimeView;

    public TextView totalTimeView;

    /**
     * Mirrors the range given to setMax; onProgressChanged compares against it to detect the end.
     */
    public int max;

    /**
     * This class only ever clears the flag; while it is false, progress changes are not passed to
     * onProgress.
     */
    public boolean playing = false;

    public PlayStateChangeListener playStateListener;

    public ProgressChangeListener progressListener;


    public PlayerProgressBar(Context context) {
        this(context, null);
    }

    public PlayerProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly here, so the
        // lookups below search this view and the layout must contain these ids.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_player_progress_bar, this);
        seekBar = view.findViewById(R.id.seek_bar);
        totalTimeView = view.findViewById(R.id.total_time_second);
        currentTimeView = view.findViewById(R.id.current_time_second);
        initSeekBarListener();
    }

    /**
     * Formats milliseconds as minutes and seconds, e.g. 125300 gives 125300/1000/60 = 2, padded to
     * "02:", and 125.3 % 60 truncated to 5, padded to "05", so the label reads "02:05".
     */
    public final void showTime(int milliSecond, boolean isTotal) {
        String minutesText = milliSecond / 1000 / 60 + ":";
        // A single minute digit plus the colon is two characters, so only that case is padded;
        // minutes above 99 keep all their digits.
        if (minutesText.length() <= 2) minutesText = "0" + minutesText;
        int seconds = (int) (milliSecond / 1000.0 % 60);
        String secondsText = seconds + "";
        if (secondsText.length() <= 1) secondsText = "0" + secondsText;
        String hundredthsText = "";
        if (milliSecond >= 10) {
            if (milliSecond < 100) {
                hundredthsText = ".0" + milliSecond / 10;
            } else {
                String millisText = String.valueOf(milliSecond);
                hundredthsText = "." + millisText.substring(millisText.length() - 3, millisText.length() - 1);
            }
        }
        if (isTotal) {
            totalTimeView.setText(minutesText + secondsText);
        } else {
            currentTimeView.setText(minutesText + secondsText);
        }
    }

    public final void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The flag is cleared before the forwarding check below, so the final value at or
                // past max is not sent to onProgress. This runs on every change at or above max,
                // including a user drag to the end.
                if (progress >= max) {
                    playing = false;
                    if (playStateListener != null) {
                        playStateListener.stop();
                    }
                }
                if (progressListener != null && playing) {
                    progressListener.onProgress(progress);
                }
                // The label updates for every change regardless of the playing flag or who caused
                // it.
                showTime(progress, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Clearing the flag keeps drag positions out of onProgress; the listener learns of
                // the drag only through the start and stop callbacks.
                playing = false;
                if (progressListener != null) {
                    progressListener.onStartTracking(seekBar);
                }

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    progressListener.onStopTracking(seekBar);
                }
                // Reports the release to the analytics helper as a click on the seek bar.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    public int getCurrentProgress() {
        return seekBar.getProgress();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // The field is stored before the seek bar range changes, because changing the range can
        // clamp the progress and fire onProgressChanged, which reads this field.
        showTime(max, true);
        this.seekBar.setMax(max);
    }

    public void setOnPlayStateChangeListener(PlayStateChangeListener listener) {
        this.playStateListener = listener;
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public void setProgress(int progress) {
        // Goes through the seek bar listener, so the current label updates and reaching max
        // triggers stop.
        seekBar.setProgress(progress);
    }

    /**
     * Called when progress reaches or passes max.
     */
    public interface PlayStateChangeListener {

        void stop();
    }

    /**
     * onProgress fires only while playing is true; the tracking callbacks fire regardless of it.
     */
    public interface ProgressChangeListener {
        void onStartTracking(SeekBar seekBar);

        void onStopTracking(SeekBar seekBar);

        void onProgress(int progress);
    }
}

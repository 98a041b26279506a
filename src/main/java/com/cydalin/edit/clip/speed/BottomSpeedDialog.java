/*
 * Maps a 0 to 400 seek bar piecewise onto speeds from 0.25x to 4x, with each hundred-step segment
 * doubling the speed. onAfterShow loads the clip's speed into the thumb and installs a listener.
 * The listener makes segment boundaries sticky with a vibration, moves a floating label while
 * dragging and calls applySpeed on release. applySpeed sets a constant speed and adjusts keyframes
 * on the main track, or hands overlay-track clips to PipHelper. Close pushes the undo record built
 * at show time; back restores the starting speed without pushing it.
 */
package com.cydalin.edit.clip.speed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.common.helper.PipHelper;
import com.cydalin.lib_common.module.common.helper.VideoHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.track.EventTracker;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class BottomSpeedDialog extends BaseBottomPopView {

    public SeekBar seekBar;
    public TextView valueText;
    public ImageView closeButton;
    public ImageView backButton;
    public MediaClipInfo clipInfo;
    /**
     * Speed restored by the back button; 1.0 when the clip had a curve speed.
     */
    public float originalSpeed;
    public Vibrator vibrator;
    /**
     * Drag accumulated while the thumb is held at a segment boundary; once its magnitude reaches
     * 100 the hold is released.
     */
    public int fineOffset = 0;
    /**
     * Last accepted progress, used both to detect boundary crossings and as the hold point.
     */
    public int lastProgress;
    /**
     * Built before any change and pushed only by the overridden dismissWithAnimation.
     */
    public UndoInfo undoInfo = null;

    public BottomSpeedDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_speed;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            removeFromActivity();
            return;
        }
        clipInfo = (MediaClipInfo) getSelectedClip();
        if (clipInfo == null) {
            removeFromActivity();
            return;
        }
        undoInfo = new UndoInfo("opt_video_clip_mod", clipInfo.getId(), ResourceUtils.getString(R.string.bottom_speed));

        // A curve speed is shown as 1x, and back after a drag restores a constant 1x because
        // applySpeed clears the curve.
        if (!TextUtils.isEmpty(clipInfo.getCurveSpeedName())) {
            originalSpeed = 1.0f;
            seekBar.setProgress(speedToProgress(1.0f));
        } else {
            originalSpeed = clipInfo.getSpeed();
            seekBar.setProgress(speedToProgress(clipInfo.getSpeed()));
        }

        lastProgress = seekBar.getProgress();
        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A user drag needs detent handling when the last point is a boundary, when the
                // move crosses into another hundred, or when it lands on a boundary; 195 to 205
                // crosses from segment 1 to 2.
                boolean performOnce = fromUser && (lastProgress % 100 == 0
                        || (lastProgress / 100 != progress / 100)
                        || (lastProgress != progress && progress % 100 == 0));

                if (fromUser && performOnce) {
                    // 在整点时候把滑动进行阻尼缓冲
                    if (lastProgress % 100 != 0) {
                        vibrate();

                        if (lastProgress / 100 > progress / 100) {
                            // 从右向左移动
                            lastProgress = lastProgress / 100 * 100;
                        } else {
                            // 从左向右移动
                            lastProgress = (progress / 100) * 100;
                        }
                        seekBar.setProgress(lastProgress);
                        refreshValueText();
                    } else if (Math.abs(fineOffset) < 100) {
                        fineOffset += progress - lastProgress;
                        seekBar.setProgress(lastProgress);
                    } else {
                        if (progress % 100 != 0) {
                            fineOffset = 0;
                        }

                        lastProgress = progress;
                        refreshValueText();
                    }
                } else {
                    if (progress % 100 != 0) {
                        fineOffset = 0;
                    }
                    lastProgress = progress;
                    refreshValueText();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                super.onStartTrackingTouch(seekBar);
                refreshValueText();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The clip and its keyframes change only here; during the drag only the label
                // follows the thumb.
                int progress = seekBar.getProgress();
                //先置为正常
                applySpeed(progressToSpeed(progress), clipInfo);
            }
        });
    }

    @Override
    public void onBeforeShow() {
        seekBar = findViewById(R.id.sb_value);
        valueText = findViewById(R.id.tv_current_value);
        closeButton = findViewById(R.id.iv_close_menu);
        backButton = findViewById(R.id.iv_back);
        seekBar.setMax(400);
        closeButton.setOnClickListener(v -> {
            dismissWithAnimation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backButton.setOnClickListener(v -> {
            // An untouched curve-speed clip still has its curve name, so it is left as it is.
            if (clipInfo != null && TextUtils.isEmpty(clipInfo.getCurveSpeedName())) {
                applySpeed(originalSpeed, clipInfo);
            }
            // Calling the base dismiss skips this class's override, so no undo record is pushed.
            super.dismissWithAnimation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Reports the final speed on each detach: overlay events for picture-in-picture video and
        // image clips, clip events for other media clips, and a general speed event for all.
        if (getSelectedClip() instanceof MediaClipInfo) {
            if (getSelectedClip().getType() == ClipType.TYPE_CLIP_PIP_VIDEO
                    || getSelectedClip().getType() == ClipType.TYPE_CLIP_PIP_IMAGE) {
                EventTracker.track("overlay_data", "overlay_speed_size", "overlay_speed_size_value",
                        String.valueOf(getSelectedClip().getSpeed()));
            } else {
                EventTracker.track("clip_data", "clips_speed_adjust", "clips_speed_adjust_value",
                        String.valueOf(getSelectedClip().getSpeed()));
            }

            EventTracker.track("speed_data", "speed_data_normal", "speed_value",
                    String.valueOf(getSelectedClip().getSpeed()));
        }
    }

    /**
     * Fetches the vibrator lazily and gives a 50 ms pulse, at amplitude 50 on API 26 and later;
     * does nothing without the service.
     */
    public final void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50L, null);
        }
    }

    public final void refreshValueText() {
        valueText.setVisibility(View.VISIBLE);
        valueText.setText(progressToSpeed(seekBar.getProgress()) + "x");
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) valueText.getLayoutParams();
        // Bias of progress over max moves the label with the thumb; progress 200 of 400 gives 0.5.
        layoutParams.horizontalBias = seekBar.getProgress() * 1.0f / seekBar.getMax();
        valueText.setLayoutParams(layoutParams);
    }

    public final void applySpeed(float speed, MediaClipInfo clipInfo) {
        // Trim duration is read before and after the change; if it goes from 10 s to 5 s, dOffset
        // is 5 s and ratio is 0.5.
        long dOld = clipInfo.getTrimDuration();
        clipInfo.setCurveSpeed(null);
        clipInfo.setCurveSpeedName(null);
        clipInfo.setSpeed(speed);
        boolean stdPerform = clipInfo.getTrackIndex() == 0;
        long dNew = clipInfo.getTrimDuration();
        long dOffset = dOld - dNew;
        int clipIndex = clipInfo.getIndex();
        float ratio = dNew * 1.0f / dOld;
        // On track 0 this clip's keyframes are scaled by ratio and every later clip's keyframes
        // are shifted by dOffset, between two refreshes; other tracks pass only the ratio to
        // PipHelper.
        if (stdPerform) {
            TimelineRefresher.refresh();
            ArrayList<MediaClipInfo> mainTrack = EditManager.getInstance().getTimelineDataSource().getClipInfoData(0);
            if (mainTrack == null) {
                return;
            }

            VideoHelper.updateKeyFrameBySpeed(clipInfo, ratio);

            for (int i = clipIndex + 1; i < mainTrack.size(); i++) {
                VideoHelper.updateKeyFrameByOffset(mainTrack.get(i), dOffset);
            }
            TimelineRefresher.refresh();
        } else {
            PipHelper.setSpeed(clipInfo, ratio);
        }
        valueText.setVisibility(View.INVISIBLE);
    }

    public final float progressToSpeed(int progress) {
        // 0-100  0.25  0.25
        // 100-200 0.5  0.5
        // 200-300 1    1
        // 300-400 2    2
        float progressF = progress;
        float step;

        if (progress <= 100) {
            step = 0.25f;
        } else if (progress <= 200) {
            step = 0.5f;
            progressF -= 100;
        } else if (progress <= 300) {
            step = 1f;
            progressF -= 200;
        } else {
            step = 2f;
            progressF -= 300;
        }
        // Each segment runs from step to twice step; progress 150 gives 0.5 + 0.5 × 50/100 = 0.75,
        // and 400 gives 4. Progress 100, 200 and 300 take the lower segment's top, which equals
        // the next segment's start.
        float speed = step + (step * progressF / 100);
        // Rounds the float's exact binary value to two decimals, half-even; 0.375 from progress 50
        // becomes 0.38.
        return new BigDecimal(speed).setScale(2, RoundingMode.HALF_EVEN).floatValue();
    }

    @Override
    public void dismissWithAnimation() {
        super.dismissWithAnimation();
        // Pushed whenever this override runs, whether or not the speed changed.
        if (undoInfo != null) {
            UndoManager.getInstance().addUndoInfo(undoInfo);
        }
    }

    public final int speedToProgress(float speed) {
        // 0.5f: 100
        // 1f: 200

        // 0.25-0.5  progress 0-100
        float zero = 0.25f;
        int zeroP = 0;
        // 0.5-1  progress 100-200
        float one = 0.5f;
        int oneP = 100;
        // 1-2  progress 200-300
        float two = 1f;
        int twoP = 200;
        // 2-4  progress 300-400
        float four = 2f;
        int fourP = 300;

        // Inverse of progressToSpeed with half-up rounding: for 0.75, (0.25 × 100 / 0.5 + 0.5)
        // truncates to 50, plus 100 gives 150. The last return covers speeds above 2, where 4
        // gives 400.
        if (speed <= one) {
            return (int) ((speed - zero) * (oneP - zeroP) / zero + 0.5f) + zeroP;
        } else if (speed <= two) {
            return (int) ((speed - one) * (twoP - oneP) / one + 0.5f) + oneP;
        } else if (speed <= four) {
            return (int) ((speed - two) * (fourP - twoP) / two + 0.5f) + twoP;
        }
        return (int) ((speed - four) * 100 / four + 0.5f) + fourP;
    }
}

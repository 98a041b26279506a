/*
 * Shows a bottom pop-up where the user sets one constant playback speed, from 0.25x to 4x, for the
 * selected media clip. The seek bar runs 0 to 400 in four 100-step segments, and each segment maps
 * linearly onto one speed band: 0.25–0.5, 0.5–1, 1–2 and 2–4. progressToSpeed and speedToProgress
 * convert between the two. onAfterShow sets the bar from the clip. The change listener snaps to
 * segment marks with a vibration and moves the floating label. Releasing the thumb calls
 * applySpeed. When the view detaches, the final speed is sent to analytics.
 */
package com.cydalin.videap.module.edit.clip.speed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltatix.sdk.utils.SeekBarChangeAdapter;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.data.manager.EditManager;
import com.cydalin.videap.engine.player.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.common.helper.PipHelper;
import com.cydalin.videap.module.common.helper.VideoHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class BottomSpeedDialog extends BaseBottomPopView {
    private SeekBar speedSeekBar;
    private TextView currentValueText;
    /**
     * Last progress the listener accepted; the snapping logic compares each new progress against
     * it to detect leaving a mark or crossing into another segment.
     */
    private int lastProgress;
    /**
     * Drag distance accumulated while the thumb is held on a mark; the mark is released once its
     * magnitude reaches 100, and it is reset to 0 when an accepted progress lies between marks.
     */
    private int progressRemainder = 0;
    private ImageView closeButton;
    private Vibrator vibrator;



    public BottomSpeedDialog(Context context) {
        super(context);
    }

    /**
     * Looks up the Vibrator service lazily and reuses it, returns quietly on devices without one,
     * and gives a 50 ms pulse through VibrationEffect on API 26 and later or the older duration
     * call below that.
     */
    private void vibrate() {
        if (vibrator == null){
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50);
        }
    }

    /**
     * The horizontal bias is progress divided by max, so the label follows the thumb: progress 200
     * of 400 gives bias 0.5 and centres it.
     */
    private void updateSpeedLabel() {
        currentValueText.setVisibility(VISIBLE);
        currentValueText.setText(progressToSpeed(speedSeekBar.getProgress()) + "x");
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) currentValueText .getLayoutParams();
        // 将SeekBar的进度转换为比例
        float ratio = speedSeekBar.getProgress() * 1f / speedSeekBar.getMax();
        // 根据比例调整标签的水平位置
        layoutParams.horizontalBias = ratio;
        // 更新标签的布局参数
        currentValueText.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_speed;
    }

    /**
     * 添加底部条目的底部间距
     * @return int
     */
    @Override
    protected int getBottomMargin() {
        return 0;
    }


    @Override
    public void onBeforeShow() {
        speedSeekBar = findViewById(R.id.sb_value);
        currentValueText = findViewById(R.id.tv_current_value);
        closeButton = findViewById(R.id.iv_close_menu);
        // Four segments of 100 steps each, matching the bands in progressToSpeed.
        speedSeekBar.setMax(4 * 100);
        closeButton.setOnClickListener(view -> {
            hideWithAnimation();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    protected void onAfterShow() {
        super.onAfterShow();
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            removeFromActivity();
            return;
        }
        MediaClipInfo clip = (MediaClipInfo) getSelectedClip();
        if (clip == null) {
            removeFromActivity();
            return;
        }
        // A clip with a curve speed has no single speed to show, so the bar starts at 1x, which is
        // progress 200.
        if(!TextUtils.isEmpty(clip.getCurveSpeedName())){
            // 曲线速度默认为1
            speedSeekBar.setProgress(speedToProgress(1.0f));
        }else {
            speedSeekBar.setProgress(speedToProgress(clip.getSpeed()));
        }
        // Baseline for the first snapping comparison.
        lastProgress = speedSeekBar.getProgress();
        speedSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {

            // A user drag may snap when the last value sat on a mark, when it entered a different
            // segment, or when it landed exactly on a mark. If the last value was between marks,
            // the thumb jumps to the mark it crossed. Dragging 250 to 310 snaps to 300, and 250 to
            // 190 snaps to 200. If the last value was on a mark, the thumb stays there until the
            // drag has built up 100 steps of remainder.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 在整倍速刻度处吸附并振动
                boolean canVibrate = fromUser && ((lastProgress % 100 == 0)
                        || (lastProgress / 100 != (progress / 100))
                        || (lastProgress != progress && progress % 100 == 0)
                );
                if (canVibrate) {
                    if(lastProgress%100!=0){
                        vibrate();
                        // Moving down keeps the upper bound of the old segment; moving up uses the
                        // floor of the new segment, so both directions stop on the boundary that
                        // was crossed.
                        if((lastProgress / 100) > (progress / 100)){
                            lastProgress = (lastProgress / 100) * 100;
                        }else{
                            lastProgress = (progress / 100) * 100;
                        }
                        // This re-enters onProgressChanged with fromUser false, so that call only
                        // records the mark and refreshes the label.
                        seekBar.setProgress(lastProgress);
                        updateSpeedLabel();
                        return;
                    } else {
                        // Each reported offset from the mark is added and the bar is reset to it;
                        // at 200, drags to 230 and then 240 give a remainder of 70, and once it
                        // reaches 100 this branch is skipped and the progress is accepted below.
                        if(Math.abs(progressRemainder)<100){
                            // 未到振动幅度不进行修改
                            progressRemainder += (progress - lastProgress);
                            seekBar.setProgress(lastProgress);
                            return;
                        }
                    }
                }
                // Only a value between marks clears the remainder, so the next stop on a mark
                // starts counting from zero.
                if(progress%100!=0){
                    progressRemainder = 0;
                }
                lastProgress = progress;
                updateSpeedLabel();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                super.onStartTrackingTouch(seekBar);
                updateSpeedLabel();
            }

            // The speed is applied only on release, not while dragging.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final float speed = progressToSpeed(seekBar.getProgress());
                // 应用新的速度值到视频剪辑
                applySpeed(speed, clip);
            }
        });
    }

    /**
     * Clips of type 9 or 14 are reported under the overlay event and all other media clips under
     * the clip event; every media clip also sends the general speed event.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //数据埋点
        if(getSelectedClip() instanceof MediaClipInfo){
            if(getSelectedClip().getType() == 9 || getSelectedClip().getType() == 14){
                TrackEventUtil.trackEvent("overlay_data", "overlay_speed_size", "overlay_speed_size_value", String.valueOf(getSelectedClip().getSpeed()));
            }else {
                TrackEventUtil.trackEvent("clip_data", "clips_speed_adjust", "clips_speed_adjust_value", String.valueOf(getSelectedClip().getSpeed()));
            }
            TrackEventUtil.trackEvent("speed_data", "speed_data_normal", "speed_value", String.valueOf(getSelectedClip().getSpeed()));
        }
    }


    /**
     * The old timeline duration is read before the speed changes, and the curve speed is cleared
     * so the constant speed replaces it. If the new duration is half the old one, recordScale is
     * 0.5 and offset equals the new duration. On track 0 the clip's own keyframes are scaled by
     * recordScale, later clips' keyframes are shifted by offset, and an undo entry is recorded;
     * other tracks go through PipHelper.
     */
    private void applySpeed(float speed, MediaClipInfo clip) {
        long oldDuration = clip.getTimelineDuration();
        clip.setCurveSpeed(null);
        clip.setCurveSpeedName(null);
        clip.setSpeed(speed);
        boolean mainTrack = clip.getTrackIndex() == 0;
        long duration = clip.getTimelineDuration();
        long offset = oldDuration - duration;
        int index = clip.getIndex();
        float recordScale = ((float) duration) / oldDuration;
        if (mainTrack) {
            PreviewRefresher.refresh();
            ArrayList<MediaClipInfo> clips = EditManager.getInstance().getTimeline().getClipInfoData(0);
            if (clips == null) {
                return;
            }
            VideoHelper.updateKeyFrameBySpeed(clip, recordScale);
            for (int i = index + 1; i < clips.size(); i++) {
                VideoHelper.updateKeyFrameByOffset(clips.get(i), offset);
            }
            PreviewRefresher.refresh();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", clip.getId(), ResourceUtils.getString(R.string.bottom_speed)));

        } else {
            PipHelper.setSpeed(clip, recordScale);
        }
        currentValueText.setVisibility(INVISIBLE);
    }


    // 将加权后的progress转回原始速度
    private float progressToSpeed(int progress) {
        // This variable holds the offset inside the band, not a speed.
        float speed;
        float rate;
        if (progress <= 100) {
            //0.25倍速 ~ 0.5倍速  0~100
            speed = progress;
            rate = 0.25f;
        } else if (progress <= 200) {
            //0.5 ~ 1倍速  100~200
            speed = progress - 100;
            rate = 0.5f;
        } else if (progress <= 300) {
            //1倍速 ~ 2倍速 200~300
            speed = progress - 200;
            rate = 1f;
        } else {
            //2倍速 ~ 4倍速 300~400
            speed = progress - 300;
            rate = 2;
        }
        //保留2位小数
        return new BigDecimal(speed * rate / 100 + rate).setScale(2, RoundingMode.HALF_EVEN).floatValue();
    }

    @Override
    public void hideWithAnimation() {
        super.hideWithAnimation();
    }

    // 将原始速度转换为加权后的progress
    private int speedToProgress(float speed) {
        if (speed <= 0.5f) {
            //0.25倍速 ~ 0.5倍速  0~100
            return (int) (0.5f + (speed - 0.25f) * 100 / 0.25f);
        } else if (speed <= 1f) {
            //0.5 ~ 1倍速  100~200
            return (int) (0.5f + (speed - 0.5f) * 100 / 0.5f) + 100;
        } else if (speed <= 2f) {
            //1倍速 ~ 2倍速 200~300
            return (int) (0.5f + (speed - 1f) * 100 / 1f) + 200;
        } else {
            //2倍速 ~ 4倍速 300~400
            return (int) (0.5f + (speed - 2f) * 100 / 2f) + 300;
        }
    }

}

/*
 * Bottom dialog with a seek bar that shows and changes the canvas blur. updateValue reads the blur
 * from ClipEditManager's canvas, scales it to 0–100, and puts it on the bar and the number label.
 * Every progress change moves the label over the thumb and reports progress/100 to
 * BlurChangeListener, with isEnd true only when a drag ends. A touch listener on the surrounding
 * layout widens the draggable area.
 */
package com.cydalin.edit.ui.edit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.EditorCanvas;

import app.base.AppDelegate;
import app.common.ScreenUtils;
import app.project.DeviceUtil;
import app.clip.edit.ClipEditManager;

/**
 * 画面模糊度调整弹窗
 */
public class CanvasEditDialog extends BaseBottomDialog {
    public AppCompatTextView tvProgress;
    public CalibrationSeekBar mSeekBar;
    public ConstraintLayout mClProgress;
    public View view_bottom_adjust;
    public BlurChangeListener mListener;
    /**
     * Used when the stored blur converts to 0, so the bar never opens at zero.
     */
    public final int DEFAULT_BLUR = 50;


    @Override
    public int getLayoutId() {
        return R.layout.pop_canvas_blur;
    }

    @Override
    public void initContentView(View contentView) {
        // 将触摸事件转发给 Activity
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
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so when the programmatic setProgress in updateValue changes
                // the value, the listener also fires with isEnd false.
                tvProgress.setText(String.valueOf(progress));
                changeTvVolumeSpeedPosition(progress);
                updateChange(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateChange(true);
            }
        });
        // Both calls end in updateValue; a missing data source, canvas or label leaves the bar at
        // its layout default.
        initDatas();
        updateValue();
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }


    private void initDatas() {
        updateValue();
    }


    @Override
    public void updateValue() {
        if (null == ClipEditManager.getInstance().getDataSource()) {
            return;
        }

        EditorCanvas canvas = ClipEditManager.getInstance().getDataSource().getCanvas();
        if (null == canvas) {
            return;
        }

        if (null == tvProgress) {
            return;
        }

        // Example: a blur of 0.35 gives 35; the int cast drops any fraction.
        int num = (int) (canvas.getBlur() * 100);
        if(num == 0){
            num = DEFAULT_BLUR;
        }

        tvProgress.setText("" + num);
        changeTvVolumeSpeedPosition(num);
        mSeekBar.setProgress(num);
    }


    /**
     * 该方法用于动态获取seekbar 内部 距离左侧的距离， 这样可以确保 volumeTv 的位置一致
     */
    private void changeTvVolumeSpeedPosition(int value) {
        tvProgress.setText(value + "");
        ConstraintLayout.LayoutParams mVolumeTvParams = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
        // The bias is the fraction of max; for example, 50 of 100 gives 0.5, centering the label
        // across the bar's width.
        mVolumeTvParams.horizontalBias = (value) * 1.0f / mSeekBar.getMax();
        tvProgress.setLayoutParams(mVolumeTvParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void enlargeSeekBar() {
        // 扩大 seekbar的可滑动区域
        mClProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 扩大seekBar的滑动区域
                Rect seekRect = new Rect();
                mSeekBar.getHitRect(seekRect);
                // Touches more than 50px above or below the bar's hit rect are left to other
                // handlers.
                if (event.getY() < (seekRect.top - 50) || event.getY() > (seekRect.bottom + 50)) {
                    return false;
                }
                // The event is rebuilt in the bar's own coordinates: y is fixed at mid-height and
                // x is taken from the left edge, clamped to the width. For example, with left 40
                // and width 600, touch x 20 becomes 0 and x 700 becomes 600.
                float y = seekRect.height() / 2;
                float x = (event.getX() - seekRect.left);
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                MotionEvent seekEvent = MotionEvent.obtain(
                        event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        x,
                        y,
                        event.getMetaState());

                boolean handled = mSeekBar.onTouchEvent(seekEvent);
                // The copy came from MotionEvent.obtain, so it is recycled once the bar has
                // handled it.
                seekEvent.recycle();
                return handled;
            }
        });
    }


    /**
     * 获取对话框height， 通过此高度确定 dialog的位置
     */
    @Override
    public int getDialogHeight() {
        /** 兼容三星的手机 */
        if ("SM-N950U".equals(DeviceUtil.getDeviceModel())) {
            return ScreenUtils.dpToPxInt(requireContext(), 72);
        }
        int yOffset = getDialogY();
        return ScreenUtils.getScreenHeight(AppDelegate.getInstance().getAppContext()) - yOffset;
    }

    /**
     * @desc 获取窗口打开时的y坐标
     * 打开时需要的 y坐标
     */
    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }


    /**
     * value is progress/100, so 0–1 for a 0–100 bar; isEnd separates live drag updates from the
     * final one.
     */
    public interface BlurChangeListener {
        void onValueChanged(float value, boolean isEnd);
    }

    public void setListener(BlurChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 通知模糊度变化
     */
    private void updateChange(boolean isEnd) {
        if (null != mListener) {
            // Nothing is reported until setListener has been called.
            mListener.onValueChanged((float) (mSeekBar.getProgress() / 100f), isEnd);
        }
    }

}

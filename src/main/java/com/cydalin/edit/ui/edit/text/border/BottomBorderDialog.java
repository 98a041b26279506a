/*
 * Edits a text clip's border in a bottom dialog: a horizontal list of fixed palette colors plus
 * one seek bar whose progress sets border size, alpha and blur radius together through
 * borderRatio. initContentView reads the selected clip's border to preselect a swatch and seed the
 * bar, then initDatas attaches the bar listener. Each color tap or bar change rebuilds the single
 * shared TextBorder in updateChange and hands it to the registered OnBorderChangeListener. Drags
 * report with save false, while releasing the bar or tapping a color reports with save true.
 * updateValue re-syncs the list and the bar from the clip when the clip changes elsewhere.
 */
package com.cydalin.edit.ui.edit.text.border;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;

import app.clip.edit.ClipEditManager;
import app.common.ScreenUtils;
import app.base.AppDelegate;
import app.project.DeviceUtil;
import app.edit.text.border.TextBorderAdapter;

/**
 * 字幕模版 -> 边框
 */
public class BottomBorderDialog extends BaseBottomDialog {


    public RecyclerView mBackGrounds;

    public TextView mTVBordernum;
    public CalibrationSeekBar mSBBorderValue;
    public ConstraintLayout mClProgress;
    public View view_bottom_adjust;
    @Override
    public int getLayoutId() {
        return R.layout.pop_border_base_bottom;
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    /**
     * Initial bar progress, copied from borderRadius in initContentView.
     */
    public int num = 0;


    /**
     * Brings item n to the start. When n is visible, the list is scrolled by its child's left offset.
     */
    private void MoveToPosition(LinearLayoutManager manager, RecyclerView rv, int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = manager.I();
        int lastItem = manager.L();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            rv.h(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int left = rv.getChildAt(n - firstItem).getLeft();
            // Scrolling horizontally by the child's left edge makes that child flush with the list
            // start.
            rv.scrollBy(left, 0);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            rv.h(n);
        }
    }

    /**
     * 自动调整TvVolumePosition
     *
     * @param progress 进度值
     */
    private void changeTvVolumeSpeedPosition(int progress) {
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mTVBordernum.getLayoutParams();
        // Multiplying by 1.0f forces float division; e.g. progress 5 with max 10 gives 0.5, where
        // integer division would give 0 for any progress below max.
        param.D = (progress * 1.0f) / mSBBorderValue.getMax();
        mTVBordernum.setLayoutParams(param);
    }

    /**
     * 扩大seekBar的触摸范围
     */
    @SuppressLint("ClickableViewAccessibility")
    private void enlargeSeekBar() {
        // Touches on the container up to 50px above or below the bar are forwarded to the bar, so
        // a thin bar is easier to grab.
        mClProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekRect = new Rect();
                mSBBorderValue.getHitRect(seekRect);
                if (event.getY() < (seekRect.top - 50)
                        || event.getY() > (seekRect.bottom + 50)) {
                    return false;
                }
                // y is fixed at the bar's middle and x is clamped to [0, width] in bar
                // coordinates; e.g. a touch 20px left of the bar becomes x = 0.
                float y = seekRect.height() / 2;
                float x = event.getX() - seekRect.left;
                if (x < 0f) {
                    x = 0f;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                // MotionEvent.obtain takes the copy from a pool, so it is recycled right after the
                // bar has handled it.
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), x, y, event.getMetaState());
                boolean handled = mSBBorderValue.onTouchEvent(me);
                me.recycle();
                return handled;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initContentView(View rootView) {
        // Touches on this strip are passed on to the host activity; returning false means the
        // strip does not claim the gesture.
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
        adapter = new TextBorderAdapter(requireContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        mBackGrounds.setLayoutManager(layoutManager);
        mBackGrounds.setAdapter(adapter);
        // Each getCurrrentBorderColor call re-reads the clip; the first call may replace a border
        // whose size and blur differ, so the later calls see the replaced border.
        if (getCurrrentBorderColor() != null) {
            mPosition = getCurrentBorderColorPosition(getCurrrentBorderColor());
        }
        MoveToPosition(layoutManager, mBackGrounds, mPosition);
        adapter.setSelectedPosition(mPosition);
        if (getCurrrentBorderColor() != null) {
            borderRadius = getCurrrentBorderColor().getBlurRadius();
        }
        // With no text clip, borderRadius keeps its earlier value, 0 by default.
        num = borderRadius;
        adapter.setItemOnClickListener((pos) -> {
            setBorderColor(colors[pos]);
            if (getCurrrentBorderColor() != null) {
                // A color tap derives the ratio from the clip's stored blur radius over the bar
                // max, not from the bar position, then saves.
                borderRatio = (double) getCurrrentBorderColor().getBlurRadius() / (double) mSBBorderValue.getMax();
            }
            updateChange(true);
            adapter.setSelectedPosition(pos);
        });
        initDatas();
    }

    /**
     * Returns the last palette index whose color equals the border's, or 0 when the border is null
     * or its color is not in the palette.
     */
    private int getCurrentBorderColorPosition(TextBorder textBorder) {
        if(textBorder==null){
            return 0;
        }
        int currentColor = textBorder.getColor();
        int positon = 0;
        for (int i = 0; i < colors.length; i++) {
            if (currentColor == colors[i]) {
                positon = i;
            }
        }
        return positon;
    }

    private void initDatas() {
        // Calibration marks at 0, half and max; e.g. max 10 gives 0, 5 and 10.
        mSBBorderValue.setCalibrationProgresses(0, (int) (0.5 * (double) mSBBorderValue.getMax()),
                mSBBorderValue.getMax());
        mTVBordernum.setText(String.valueOf(num));
        // Set before the listener is attached, so seeding the bar does not recompute borderRatio
        // or report a change.
        mSBBorderValue.setProgress(num);
        changeTvVolumeSpeedPosition(num);
        setBorderColor(colors[mPosition]);
        mSBBorderValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTVBordernum.setText(String.valueOf(progress));
                changeTvVolumeSpeedPosition(progress);
                // Progress 5 of max 10 gives ratio 0.5, hence size 5, alpha 127 and blur radius 5
                // in updateChange.
                borderRatio = (double) progress / (double) mSBBorderValue.getMax();
                // Drag steps update the preview without saving; onStopTrackingTouch saves once the
                // gesture ends.
                if (fromUser) {
                    updateChange(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateChange(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public int getDialogHeight() {
        // One device model gets a fixed 139dp height; every other model spans from the 69dp dialog
        // offset to the screen bottom.
        if ("SM-N950U".equals(DeviceUtil.getModel())) {
            return ScreenUtils.dpToPxInt(requireContext(), 139);
        }
        int totalHeight = ScreenUtils.getScreenHeight(AppDelegate.getInstance().getContext());

        return totalHeight - getDialogY();
    }

    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }

    /**
     * Palette color last chosen; copied into mBorder by updateChange.
     */
    public int borderColor = Color.WHITE;

    private void setBorderColor(int i) {
        borderColor = i;
    }

    private int getBorderColor() {
        return borderColor;
    }

    /**
     * Fraction of the bar's max; starts at 1.0 until a bar change or a color tap sets it.
     */
    public double borderRatio = 1.0;
    public int borderRadius = 0;
    /**
     * Static, so the highlighted swatch index is shared by all instances of this dialog and kept
     * between openings.
     */
    public static int mPosition = 0;
    public final int[] colors = new int[]{-1, -2500135, -5723992, -11250604, -14277082,
            -13421773, -6094848, -65536, -43776, -29696
            , -23808, -25009, -12439, -256, -107,
            -3342545, -7667968, -16727803, -16017354, -16752098
            , -16758210, -10431616, -9708289, -16661505, -16741633,
            -16750849, -16761157, -16766287, -12255007, -12451712
            , -10747726, -6408449, -4325145, -3538782, -49447
            , -53388, -37999, -29256, -8820409, -9948416, -12574976};

    /**
     * One instance reused for every update, so the listener receives the same object each time.
     */
    public final TextBorder mBorder = new TextBorder(true, 0, 0, 0, 0);

    public int getAlpha() {
        // The cast truncates: ratio 0.5 gives alpha 127, not 128.
        return (int) (borderRatio * 255);
    }

    public int getSize() {
        // Size and blur radius use the same formula, so they stay equal, which is the condition
        // getCurrrentBorderColor checks.
        return (int) (borderRatio * 10);
    }

    private int getBlurRadius() {
        return (int) (borderRatio * 10);
    }

    public TextBorderAdapter adapter;

    private void updateChange(boolean save) {
        mBorder.mEnable = true;
        mBorder.mSize = getSize();
        mBorder.mColor = getBorderColor();
        mBorder.mAlpha = getAlpha();
        mBorder.mBlurRadius = getBlurRadius();
        if (onBorderChangeListener != null) {
            onBorderChangeListener.onBorderChanged(mBorder, save);
        }
    }


    /**
     * @return 获取当前边框颜色
     */
    private TextBorder getCurrrentBorderColor() {
        // Looked up through the project by the selected clip id; non-text clips yield null.
        Clip clip = ClipEditManager.getInstance().getProject().getClipBy(getSelectedClipId());

        if (clip == null) {
            return null;
        }
        if (!(clip instanceof TextClip)) {
            return null;
        }
        TextClip textClip = (TextClip) clip;
        //尺寸与模糊半径不一致时重置为默认边框
        if (textClip.getBorder().mSize != textClip.getBorder().mBlurRadius) {
            // The replacement has size and blur radius both 5, alpha 127 and palette index 4, so
            // it passes the equality check on later calls; the dialog color is set to match.
            textClip.setBorder(new TextBorder(true, 5, colors[4], 127, 5));
            setBorderColor(colors[4]);
            ClipEditManager.getInstance().refresh(false);
        }
        return textClip.getBorder();
    }

    @Override
    public void updateValue() {
        // Does nothing until initContentView has created the adapter and the list.
        if (adapter == null || mBackGrounds == null) {
            return;
        }
        // Cleared first, so a non-text clip or a missing border leaves no swatch highlighted.
        adapter.setSelectedPosition(-1);
        Clip clip = ClipEditManager.getInstance().getProject().getClipBy(getSelectedClipId());
        if (!(clip instanceof TextClip)) {
            return;
        }
        TextBorder textBorder = ((TextClip) clip).getBorder();
        if (textBorder == null) {
            return;
        }
        mPosition = getCurrentBorderColorPosition(textBorder);
        setBorderColor(textBorder.getColor());
        mBackGrounds.i(mPosition);
        adapter.setSelectedPosition(mPosition);

        int progress = textBorder.getBlurRadius();
        mTVBordernum.setText(String.valueOf(progress));
        // The listener is attached by now, so this recomputes borderRatio, but fromUser is false,
        // so nothing is reported.
        mSBBorderValue.setProgress(progress);
    }

    public OnBorderChangeListener onBorderChangeListener;

    public void setOnBorderChangeListener(OnBorderChangeListener onBorderChangeListener) {
        this.onBorderChangeListener = onBorderChangeListener;
    }

    /**
     * save is false for intermediate drag values and true once a drag ends or a color is tapped.
     */
    public interface OnBorderChangeListener {
        void onBorderChanged(TextBorder border, boolean save);
    }
}

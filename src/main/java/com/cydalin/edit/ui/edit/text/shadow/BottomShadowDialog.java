/*
 * Bottom-sheet panel for editing the shadow of the selected text clip, where a horizontal swatch
 * list picks the colour and a calibrated slider sets a single strength ratio. On opening, it reads
 * the clip's current shadow to preselect the swatch and the slider; if that shadow's colour is
 * transparent, it first gives the clip a default shadow. Each swatch tap or slider move recomputes
 * alpha, blur radius and distance from that one ratio. It writes them into a single reused
 * TextShadow and hands that to the registered ShadowChangeListener, with end=true once a gesture
 * finishes. updateValue re-syncs the controls from the clip when the clip changes outside the
 * panel.
 */
package com.cydalin.edit.ui.edit.text.shadow;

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
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextShadow;

import app.common.ScreenUtils;
import app.clip.edit.ClipEditManager;
import app.base.AppDelegate;
import app.textshadow.TextShadowAdapter;
import app.project.DeviceUtil;

public class BottomShadowDialog extends BaseBottomDialog {

    public RecyclerView mBackGrounds;
    public TextView mTVShadownum;
    public CalibrationSeekBar mSBShadowValue;
    public ConstraintLayout mClProgress;
    public TextShadowAdapter adapter;
    public View view_bottom_adjust;

    /**
     * Slider value applied at open; it is copied from the clip shadow's blur radius and stays 0
     * when there is no shadow.
     */
    public int num = 0;


    /**
     * Static, so the selected swatch index is shared by every instance and survives between
     * openings; when the selected clip yields no shadow, the previous index is reused.
     */
    public static int mPosition = 0;

    public ShadowChangeListener onShadowChangeListener;
    public int shadowRadius = 0;
    /**
     * The colour sent in the next update; initDatas overwrites it with colors[mPosition] before
     * the slider listener is attached.
     */
    public int shadowColor = Color.WHITE;
    /**
     * Strength ratio, normally 0..1 (progress divided by the slider maximum); alpha, blur and
     * distance are all scaled from it.
     */
    public double shadowRatio = 1.0;

    /**
     * A single instance that updateChange mutates and passes to the listener every time, so a
     * listener that keeps it sees later edits too.
     */
    public final TextShadow mShadow = new TextShadow(true, Color.TRANSPARENT, 0, 0, 0, 0);

    /**
     * Swatch colours in list order; an adapter position is used directly as an index here, and a
     * clip colour is mapped back by searching this table.
     */
    public final int[] colors = new int[]{
            0xFFFFFFFF, 0xFFD9D9D9, 0xFFA8A8A8, 0xFF545454, 0xFF262626,
            0xFF333333, 0xFFA30000, 0xFFFF0000, 0xFFFF5500, 0xFFFF8C00,
            0xFFFFA300, 0xFFFF9E4F, 0xFFFFCF69, 0xFFFFFF00, 0xFFFFFF95,
            0xFFCCFF2F, 0xFF8AFF00, 0xFF00C105, 0xFF0B9836, 0xFF00621E,
            0xFF004A3E, 0xFF60D380, 0xFF6BDCFF, 0xFF01C3FF, 0xFF008AFF,
            0xFF0066FF, 0xFF003EBB, 0xFF002AB1, 0xFF4500E1, 0xFF420080,
            0xFF5C00B2, 0xFF9E36FF, 0xFFBE00E7, 0xFFCA00A2, 0xFFFF3ED9,
            0xFFFF2F74, 0xFFFF6B91, 0xFFFF8DB8, 0xFF796947, 0xFF683300,
            0xFF401F00
    };


    @Override
    public int getLayoutId() {
        return R.layout.pop_shadow_base_bottom;
    }

    // Widens the seek bar's touch area: touches near it in the container are forwarded to it
    private void enlargeSeekBar() {


        // A touch whose y lies within 50 px above or below the seek bar's hit rectangle is rebuilt
        // at the bar's vertical centre, with x shifted into the bar's coordinates and clamped to
        // its width. For example, with the rectangle spanning x 40..440, a touch at x 20 becomes x
        // 0 and one at x 500 becomes x 400.
        mClProgress.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                Rect rect = new Rect();
                mSBShadowValue.getHitRect(rect);
                if (event.getY() >= rect.top - 50 && event.getY() <= rect.bottom + 50) {
                    float y = rect.height() / 2;
                    float x = event.getX() - rect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    // The copy keeps the original action and times so the bar sees a coherent
                    // gesture; it is recycled once the bar returns, and the bar's result decides
                    // whether the container consumes the touch.
                    MotionEvent fakeEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    boolean handled = mSBShadowValue.onTouchEvent(fakeEvent);
                    fakeEvent.recycle();
                    return handled;
                }
                // Touches farther from the bar are not consumed.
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


        adapter = new TextShadowAdapter(requireContext());
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        mBackGrounds.setLayoutManager(mLinearLayoutManager);
        mBackGrounds.setAdapter(adapter);
        // getCurrentShadowColor may install a default shadow on the clip as a side effect, so this
        // first call can change the project before the position is read.
        if (getCurrentShadowColor() != null) {
            mPosition = getCurrentShadowColorPosition(getCurrentShadowColor());
        }
        // Scrolls the list to the chosen swatch before marking it selected.
        MoveToPosition(mLinearLayoutManager, mBackGrounds, mPosition);
        adapter.setSelectedPosition(mPosition);
        TextShadow shadow = getCurrentShadowColor();
        if (shadow != null) {
            shadowRadius = shadow.getBlurRadius();
        }
        // The slider starts at the clip's stored blur radius; with no text clip it stays at 0.
        num = shadowRadius;

        // A swatch tap stores its colour, recomputes the ratio as the clip's blur radius over the
        // slider maximum and sends a finished (end=true) update; only the listener is told, and
        // the clip is not written here.
        adapter.setItemOnClickListener(position -> {

            setShadowColor(colors[position]);
            TextShadow currentShadowColor = getCurrentShadowColor();

            if (currentShadowColor != null) {
                shadowRatio = 1.0 * currentShadowColor.getBlurRadius() / mSBShadowValue.getMax();
            }
            updateChange(true);
            adapter.setSelectedPosition(position);
        });
        // Runs last because it reads num and mPosition, which are set above.
        initDatas();
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    private void initDatas() {
        // Tick marks at zero, half and full scale, e.g. 0, 50 and 100 for a maximum of 100.
        mSBShadowValue.setCalibrationProgresses(0, (int) (mSBShadowValue.getMax() * 0.5), mSBShadowValue.getMax());
        mTVShadownum.setText(String.valueOf(num));
        // Progress is set before the change listener is attached below, so this initial value
        // triggers no update.
        mSBShadowValue.setProgress(num);
        changeTvVolumeSpeedPosition(num);
        setShadowColor(colors[mPosition]);


        mSBShadowValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTVShadownum.setText(String.valueOf(progress));
                changeTvVolumeSpeedPosition(progress);

                // For example, progress 50 of a maximum of 100 gives a ratio of 0.5, so
                // updateChange produces alpha 127, blur 5 and distance 17.
                shadowRatio = 1.0 * progress / mSBShadowValue.getMax();
                // Only user drags send live updates; programmatic setProgress calls, such as the
                // one in updateValue, only refresh the label and the ratio.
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
                // Releasing the bar sends the final value with end=true.
                updateChange(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Branches on the layout manager's I() and L() values. When n is at or below the first one, or
     * past the last one, it calls h(n); otherwise it scrolls horizontally by the target child's
     * left edge, bringing that item to the list's left side.
     */
    private void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.I();
        int lastItem = manager.L();
        if (n <= firstItem) {
            mRecyclerView.h(n);
        } else if (n <= lastItem) {
            // getChildAt counts from the first laid-out child, hence the offset by firstItem.
            int left = mRecyclerView.getChildAt(n - firstItem).getLeft();
            mRecyclerView.scrollBy(left, 0);
        } else {
            mRecyclerView.h(n);
        }
    }

    @Override
    public int getDialogY() {
        // Fixed 69 dp top offset; getDialogHeight subtracts it from the screen height.
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }

    //设置dialog 高度，补齐下部空白屏幕
    @Override
    public int getDialogHeight() {
        //SM-N950U 使用固定高度
        if ("SM-N950U".equals(DeviceUtil.getDeviceModel())) {
            // One device model gets a fixed 139 dp height instead.
            return ScreenUtils.dpToPxInt(requireContext(), 139);
        }
        return ScreenUtils.getScreenHeight(AppDelegate.getInstance().getContext()) - getDialogY();
    }


    private void changeTvVolumeSpeedPosition(int progress) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTVShadownum.getLayoutParams();
        // The bias is progress over maximum, so the label follows the thumb: progress 25 of 100
        // gives 0.25.
        layoutParams.horizontalBias = progress * 1.0f / mSBShadowValue.getMax();
        mTVShadownum.setLayoutParams(layoutParams);
    }

    /**
     * Linear search of colors: if the colour appears more than once, the last index wins, and an
     * unknown colour or a null shadow gives 0.
     */
    private int getCurrentShadowColorPosition(TextShadow shadow) {
        if (shadow == null) {
            return 0;
        }
        int color = shadow.getColor();
        int colorPosition = 0;
        for (int i = 0; i < colors.length; i++) {
            if (color == colors[i]) {
                colorPosition = i;
            }
        }
        return colorPosition;
    }

    /**
     * Returns null when the selected clip is missing or is not text. A shadow with a transparent
     * colour is replaced on the clip by a fixed default built on colors[4], the panel colour is
     * set to match and the editor is refreshed, so the caller gets the replacement back.
     */
    private TextShadow getCurrentShadowColor() {
        Clip clip = ClipEditManager.getInstance().getProject().getClipBy(getSelectedClipId());
        if (clip == null) {
            return null;
        }
        if (!(clip instanceof TextClip)) {
            return null;
        }
        TextClip textClip = (TextClip) clip;
        TextShadow shadow = textClip.getShadow();
        if (shadow.getColor() == Color.TRANSPARENT) {
            shadow = new TextShadow(true, colors[4], 127, 5, 17, 3);
            textClip.setShadow(shadow);
            setShadowColor(colors[4]);
            ClipEditManager.getInstance().refresh(false);
        }
        return textClip.getShadow();
    }

    public void setOnShadowChangeListener(ShadowChangeListener l) {
        this.onShadowChangeListener = l;
    }

    public interface ShadowChangeListener {
        void onShadowChanged(TextShadow shadow, boolean end);
    }

    /**
     * Scales the ratio to an alpha value; a ratio of 1.0 gives 255 and 0.5 gives 127.
     */
    public int getAlpha() {
        return (int) (shadowRatio * 255);
    }

    /**
     * Ratio scaled to a blur of 0..10; fractions are truncated, so 0.19 gives 1.
     */
    private int getBlurRadius() {
        return (int) (shadowRatio * 10);
    }

    /**
     * Ratio scaled to a distance of 0..34; 0.5 gives 17.
     */
    private int getDistance() {
        return (int) (shadowRatio * 34);
    }

    /**
     * Copies the colour and the ratio-derived values into mShadow, with the direction fixed at 3,
     * then notifies the listener if one is set. end is false for live drag steps and true for taps
     * and slider release.
     */
    private void updateChange(boolean end) {
        mShadow.mEnable = true;
        mShadow.mColor = getShadowColor();
        mShadow.mAlpha = getAlpha();
        mShadow.mBlurRadius = getBlurRadius();
        mShadow.mDistance = getDistance();
        mShadow.mDirection = 3;

        if (onShadowChangeListener != null) onShadowChangeListener.onShadowChanged(mShadow, end);
    }

    private int getShadowColor() {
        return shadowColor;
    }


    private void setShadowColor(int color) {
        shadowColor = color;
    }

    @Override
    public void updateValue() {
        // Nothing to sync before initContentView has built the adapter.
        if (adapter == null || mBackGrounds == null) return;
        // The selection is cleared first, so it stays cleared if the clip turns out not to be text
        // or to have no shadow.
        adapter.setSelectedPosition(-1);
        Clip clip = ClipEditManager.getInstance().getProject().getClipBy(getSelectedClipId());
        if (!(clip instanceof TextClip)) {
            return;
        }
        TextShadow shadow = ((TextClip) clip).getShadow();
        if (shadow == null) return;
        mPosition = getCurrentShadowColorPosition(shadow);
        // Calls i() on the list with the new index before re-marking the swatch.
        mBackGrounds.i(mPosition);
        adapter.setSelectedPosition(mPosition);
        final int blurRadius = shadow.getBlurRadius();
        mTVShadownum.setText(String.valueOf(blurRadius));
        // Setting progress fires onProgressChanged with fromUser false, which moves the label and
        // updates shadowRatio without notifying the listener.
        mSBShadowValue.setProgress(blurRadius);

    }

}

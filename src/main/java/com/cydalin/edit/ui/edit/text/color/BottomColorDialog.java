/*
 * Shows a bottom dialog with a horizontal list of preset fill colors for the currently selected
 * text clip. When the content view is built, the clip's fill color is looked up, mapped to its
 * index in colors, and that row is highlighted; updateValue repeats this lookup when called later.
 * A tap on a row passes colors[pos] to the registered listener rather than changing the clip here.
 * The chosen index is kept in a static field, so every instance of the dialog shares it.
 */
package com.cydalin.edit.ui.edit.text.color;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppDelegate;
import app.common.ScreenUtils;
import app.project.DeviceUtil;
import app.clip.edit.ClipEditManager;
import app.edit.text.color.TextColorAdapter;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

public class BottomColorDialog extends BaseBottomDialog {
    public TextColorAdapter adapter;
    public OnColorSelectedListener listener;
    /**
     * Shared by all instances; written by both initContentView and updateValue with the index
     * found for the clip's fill color.
     */
    public static int mPosition;

    public BottomColorDialog() {
    }

    public RecyclerView mBackGrounds;
    public View view_bottom_adjust;

    /**
     * Brings item n into view. The first and last branches make the same call. The middle branch
     * handles an item already on screen and scrolls horizontally by its left offset, read from
     * child n - firstItem (for firstItem 3 and n 5, child 2).
     */
    private void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.I();
        int lastItem = manager.L();
        if (n <= firstItem) {
            mRecyclerView.h(n);
        } else if (n <= lastItem) {
            int left = mRecyclerView.getChildAt(n - firstItem).getLeft();
            mRecyclerView.scrollBy(left, 0);
        } else {
            mRecyclerView.h(n);
        }
    }

    private int getCurrentColor() {
        // Falls back to black when no clip has the selected id or the clip is not a text clip, so
        // the lookup below still yields an index.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip == null) {
            return Color.BLACK;
        }

        if (!(clip instanceof TextClip)) {
            return Color.BLACK;
        }

        TextClip textClip = (TextClip) clip;
        return textClip.getFillColor();
    }



    // 获取当前颜色对应的pos
    private int getCurrentColorPosition(int currentColor){
        // If nothing matches, pos stays 0, the white entry. If several entries match, the last one
        // wins because the loop does not stop early. For 0xffff0000 the result is 7.
        int pos = 0;
        for (int i = 0; i < colors.length ; i++ ){
            if (currentColor == colors[i]) {
                pos = i;
            }
        }

        return pos;
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    @Override
    public int getDialogHeight() {
        // One device model gets a fixed 72dp height instead of the computed one.
        if ("SM-N950U".equals(DeviceUtil.getDeviceModel())) {
            return ScreenUtils.dpToPxInt(requireContext(), 72);
        }

        // Fills the screen below the 69dp top offset; on a 2340px screen at density 3 that is 2340
        // - 207 = 2133px.
        return (ScreenUtils.getScreenHeight(AppDelegate.getInstance().getContext())) - getDialogY();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69); // 顶部高度
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_color_base_bottom;
    }

    @Override
    public void initContentView(View contentView) {
        // Forward touches on this area to the hosting activity
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).dispatchTouchEvent(motionEvent);
                }
                // Returning false leaves the event unconsumed by this view after it has been
                // forwarded.
                return false;
            }
        });
        //颜色
        adapter = new TextColorAdapter(requireContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        mBackGrounds.setLayoutManager(layoutManager);
        mBackGrounds.setAdapter(adapter);
        int color = getCurrentColor();
        // colors is an instance field initialised at construction, so it is ready here even though
        // it is declared further down.
        mPosition = getCurrentColorPosition(color);
        mBackGrounds.i(mPosition);
        adapter.updateSelection(mPosition);

        // The adapter position is used directly as an index into colors, so the adapter's items
        // must match colors in order and count.
        adapter.setOnItemClickListener((pos, data) -> {
            if (listener != null) {
                listener.onColorSelected(colors[pos]);
            }
        });
    }

    public void setOnColorSelected(OnColorSelectedListener listener) {
        this.listener = listener;
    }
    /**
     * Opaque ARGB values; their order defines the positions used for selection and for click
     * lookups.
     */
    public final int[] colors =
            {
                    Color.WHITE, 0xffd9d9d9, 0xffa8a8a8, 0xff545454,
                    0xff333333, 0xff262626, 0xffa30000, 0xffff0000,
                    0xffff5500, 0xffff8c00, 0xffffa300, 0xffff9e4f,
                    0xffffcf69, 0xffffff00, 0xffffff95, 0xffccff2f,
                    0xff8aff00, 0xff00c105, 0xff0b9836, 0xff00621e,
                    0xff004a3e, 0xff60d380, 0xff6bdcff, 0xff01c3ff,
                    0xff008aff, 0xff0066ff, 0xff003ebb, 0xff002ab1,
                    0xff4500e1, 0xff420080, 0xff5c00b2, 0xff9e36ff,
                    0xffbe00e7, 0xffca00a2, 0xffff3ed9, 0xffff2f74,
                    0xffff6b91, 0xffff8db8, 0xff796947, 0xff683300,
                    0xff401f00
            };

    @Override
    public void updateValue() {
        // If this is called before the content view exists or after unbinding, the views are null,
        // so nothing is done.
        if (adapter == null || mBackGrounds == null) {
            return;
        }
        // Clears the highlight first, so it stays empty when the selected clip is not a text clip.
        adapter.updateSelection(-1);
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (!(clip instanceof TextClip)) {
            return;
        }

        TextClip textClip = (TextClip) clip;
        mPosition = getCurrentColorPosition(textClip.getFillColor());
        mBackGrounds.i(mPosition);
        adapter.updateSelection(mPosition);
    }

    /**
     * Receives the ARGB color of the tapped entry.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}

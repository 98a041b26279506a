/*
 * Bottom dialog with a horizontal list of background color swatches for the editor canvas. On open
 * and on each updateValue call it reads the canvas background color from ClipEditManager and finds
 * its index in colors. It then scrolls the list there and highlights that swatch in
 * CanvasBackgroundAdapter. Taps only move the highlight and record lastSelectedPosition. mPosition
 * is static, so the last matched index is shared by every instance.
 */
package com.cydalin.edit.ui.edit.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.BaseBottomDialog;

import app.base.AppDelegate;
import app.common.ScreenUtils;
import app.project.DeviceUtil;
import d.q.h.d.b.editmenu.CanvasBackgroundAdapter;
import app.clip.edit.ClipEditManager;

/**
 * @desc 画布背景
 */
public class CanvasBackgroundDialog extends BaseBottomDialog {
    /**
     * 上一次选择的Position
     */
    public static int mPosition = -1;

    public RecyclerView mBackGrounds;

    public View view_bottom_adjust;


    /**
     * getCurrentCanvasPosition returns indices into this array; a canvas color not listed here
     * matches nothing and yields -1.
     */
    public final int[] colors = new int[]{
            0xFFFFFFFF,//白色
            0xFFD9D9D9,//灰色
            0xFFA8A8A8,
            0xFF545454,
            0XFF262626,
            0XFF000000,
            0xFFA30000,
            0XFFFF0000,
            0XFFFF5500,
            0XFFFF8C00,
            0xFFFFA300,
            0xFFFF9E4F,
            0xFFFFCF69,
            0XFFFFFF00,
            0xFFFFFF95,
            0xFFCCFF2F,
            0xFF8AFF00,
            0xFF00C105,
            0xFF0B9836,
            0xFF00621E,
            0xFF004A3E,
            0xFF60D380,
            0xFF6BDCFF,
            0xFF01C3FF,
            0xFF008AFF,
            0xFF0066FF,
            0xFF003EBB,
            0xFF002AB1,
            0xFF4500E1,
            0xFF420080,
            0xFF5C00B2,
            0xFF9E36FF,
            0xFFBE00E7,
            0xFFCA00A2,
            0xFFFF3ED9,
            0xFFFF2F74,
            0xFFFF6B91,
            0xFFFF8DB8,
            0xFF796947,
            0xFF683300,
            0xFF401F00
    };

    public CanvasBackgroundAdapter adapter;
    public int lastSelectedPosition = 0;


    @Override
    public int getLayoutId() {
        return R.layout.pop_canvas_background;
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

        adapter = new CanvasBackgroundAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        mBackGrounds.setLayoutManager(layoutManager);
        mBackGrounds.setAdapter(adapter);

        // The index is computed first, and the list is scrolled before the highlight is set, so
        // the highlighted swatch lands in view.
        mPosition = getCurrentCanvasPosition();
        mBackGrounds.scrollToPosition(adapter.getSelectedPosition());
        // MoveToPosition aligns the swatch with the left edge when it is already visible;
        // otherwise it jumps to it.
        MoveToPosition(layoutManager, mBackGrounds, mPosition);
        adapter.updateSelection(mPosition);

        adapter.setListener(new CanvasBackgroundAdapter.ColorSelectedListener() {
            @Override
            public void onColorSelected(int position) {
                lastSelectedPosition = position;
                // Taps change only the highlight here; nothing is written back to the canvas in
                // this dialog.
                adapter.updateSelection(lastSelectedPosition);
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * 获取对话框高度， 通过此高度 确定dialog的位置
     */
    @Override
    public int getDialogHeight() {
        /** 兼容三星的手机 */
        if ("SM-N950U".equals(DeviceUtil.getDeviceModel())) {
            // For one device model the height is a fixed 72dp instead of the screen-relative
            // value.
            return ScreenUtils.dpToPxInt(requireContext(), 72);
        }
        int yOffset = getDialogY();
        // Example: a 2400px screen at density 3 gives 2400 - 207 (69dp) = 2193px.
        return ScreenUtils.getScreenHeight(AppDelegate.getInstance().getAppContext()) - yOffset;
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    @Override
    public void updateValue() {
        // Clearing the highlight first means a color missing from colors leaves no swatch
        // selected, since the index below is then -1.
        adapter.updateSelection(-1);
        mPosition = getCurrentCanvasPosition();
        if (mPosition >= 0) {
            mBackGrounds.smoothScrollToPosition(mPosition);
        }
        adapter.updateSelection(mPosition);
        // lastSelectedPosition follows the canvas, including -1 when the color has no swatch.
        lastSelectedPosition = mPosition;

    }

    /**
     * 拿到画布color 对应的position 的值
     */
    private int getCurrentCanvasPosition() {
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        if (clipEditManager != null && null != ClipEditManager.getInstance().getDataSource()
                && null != ClipEditManager.getInstance().getDataSource().getCanvas()) {
            int currentColor = ClipEditManager.getInstance().getDataSource().getCanvas().getBackgroundColor();
            int index = -1;
            for (int i = 0; i < colors.length; i++) {
                // Without a break, the last matching index wins; -1 means no match or no canvas.
                if (currentColor == colors[i]) {
                    index = i;
                }
            }
            return index;
        }
        return -1;
    }

    /**
     * 将RecyclerView滚动到指定位置
     */
    private void MoveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView recyclerView, int position) {
        //获取第一个可见子项和最后一个可见子项
        int first = mLinearLayoutManager.findFirstVisibleItemPosition();
        int last = mLinearLayoutManager.findLastVisibleItemPosition();

        // Targets at or before the first visible item, and those after the last, are reached with
        // scrollToPosition.
        if (position <= first) {
            recyclerView.scrollToPosition(position);
        } else if (position <= last) {
            // Example: first visible 3 and target 5 give child index 2; if its left edge is at
            // 240px, scrolling by 240 brings swatch 5 to the start of the list.
            int movePosition = position - first;
            int left = recyclerView.getChildAt(movePosition).getLeft();
            recyclerView.scrollBy(left, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * @desc 获取窗口打开时的y坐标
     * 打开时需要的 y坐标
     */
    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }


}

/*
 * Bottom dialog for choosing a text clip's alignment. It reads the selected clip's align value,
 * maps it to one of three list positions and shows a horizontal list whose adapter highlights that
 * position. Alignment changes from the adapter arrive in onAlignUpdate and are passed to the
 * AlignListener given through setOnAlignSelected. updateValue resyncs the highlight with the
 * selected clip's current alignment. CenteredSpacingDecoration spaces the three items so they sit
 * centered across the screen width.
 */
package com.cydalin.edit.ui.edit.text.align;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

import app.base.AppDelegate;
import app.common.ScreenUtils;
import app.clip.edit.ClipEditManager;
import app.edit.text.align.TextAlignAdapter;
import app.project.DeviceUtil;

public class BottomAlignDialog extends BaseBottomDialog implements TextAlignAdapter.TextAlignUpdateListener {
    public RecyclerView mBackGrounds;
    public View view_bottom_adjust;
    /**
     * Static, so the last chosen position is shared by every instance of the dialog.
     */
    public static int mPosition = 0;
    public TextAlignAdapter adapter;

    public AlignListener listener;

    private int getCurrentAlign(){
        // A missing clip or a non-text clip counts as alignment 0.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if(clip == null){
            return 0;
        }
        if(!(clip instanceof TextClip)){
            return 0;
        }
        return  ((TextClip)clip).getAlign();
    }

    private int getCurrentAlignPosition(int align){
        // Values 0, 1 and 2 map to the same position; any other value, for example 5, falls back
        // to 0.
        switch (align){
            case 0:
                return  0;
            case 1:
                return 1;
            case 2:
                return  2;
        }
        return 0;
    }
    @Override
    public int getLayoutId() {
        return R.layout.pop_align_base_bottom;
    }

    @Override
    public int getDialogHeight() {

        // One device model gets a fixed 72 dp height. Every other device fills the screen below
        // getDialogY: for example, a 2340 px screen minus 207 px (69 dp at a density of 3) gives
        // 2133 px.
        if("SM-N950U".equals(DeviceUtil.getDeviceModel())){
            return ScreenUtils.dpToPxInt(requireContext(),72);
        }
        return ScreenUtils.getScreenHeight(AppDelegate.getInstance().getContext()) - getDialogY();
    }

    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initContentView(View rootView) {
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on this area are passed on to the host activity, and returning false
                // leaves them unconsumed by the view.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).dispatchTouchEvent(event);
                }
                return false;
            }
        });
        int spacing = requireContext().getResources().getDimensionPixelSize(R.dimen.text_align_space);
        // The spacing is computed for three cells, each 100 dp wide, across the full screen width.
        mBackGrounds.addItemDecoration(new CenteredSpacingDecoration(spacing, ScreenUtils.getScreenWidth(requireContext()), ScreenUtils.dpToPxInt(requireContext(),100), 3));

        adapter = new TextAlignAdapter(requireContext());
        adapter.setAlignChangeListener(this);
        // The initial highlight comes from the selected clip before the list gets its layout
        // manager and adapter.
        mPosition = getCurrentAlignPosition(getCurrentAlign());
        mBackGrounds.i(mPosition);
        adapter.updateSelection(mPosition);

        mBackGrounds.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        mBackGrounds.setAdapter(adapter);
        // A click only moves the adapter's selection; the alignment itself reaches listener
        // through onAlignUpdate, which is registered with setAlignChangeListener.
        adapter.setItemOnClickListener(new TextAlignAdapter.TextAlignItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.updateSelection(position);
            }
        });
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }


    @Override
    public void onAlignUpdate(int align) {
        // With no listener set, the update is dropped.
        if(listener != null){
            listener.setAlign(align);
        }
    }


    public  void setOnAlignSelected(AlignListener listener){
        this.listener = listener;
    }

    @Override
    public void updateValue() {
        // Returns early when initContentView has not yet created the adapter.
        if(adapter == null){
            return;
        }
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (!(clip instanceof TextClip)){
            return;
        }
        // Clears the old highlight, then selects the position for the clip's current alignment.
        adapter.updateSelection(-1);
        mPosition = getCurrentAlignPosition(((TextClip)clip).getAlign());
        if(mBackGrounds != null){
            mBackGrounds.i(mPosition);
        }
        adapter.updateSelection(mPosition);

    }

    public static class CenteredSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;
        public final int edgeOffset;

        public CenteredSpacingDecoration(int spacing,int rw,int ctw, int cc) {
            this.spacing = spacing;
            // Example: spacing 30, screen width 1080, cell width 300 and three cells give a total
            // of 960 and a leftOffset of 60, so edgeOffset is 60. On a narrower screen, leftOffset
            // falls below spacing and spacing is used instead.
            int totalItemWidth = ctw * cc + spacing * (cc - 1);
            int leftOffset = (rw - totalItemWidth) / 2;
            this.edgeOffset = Math.max(spacing, leftOffset);
        }
        /**
         * The item for which parent.e(view) returns 0 gets the centering offset on its left, and
         * every other item gets the normal spacing; only left offsets are set, so right, top and
         * bottom keep the values passed in.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 判断是否第一个item
            if (parent.e(view) == 0) {
                outRect.left = edgeOffset; // 左边距
            } else {
                outRect.left = spacing; // 正常左间距
            }
        }

    }

    public  interface AlignListener{
        void  setAlign(int align);
    }

}

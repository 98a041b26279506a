/*
 * Drives a small bottom panel for mask editing whose two buttons share one click listener: apply
 * dismisses the dialog, and invert toggles mask inversion for the clip the base class reports as
 * selected. It answers the base dialog's layout hooks with no background, false for both
 * touch-cancel hooks, a 32 dp height and a Y value taken from the main bottom tab height
 * dimension. Once the view is set up, it clears the root's top padding.
 */
package com.cydalin.edit.ui.edit.mask;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.BaseBottomDialog;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.edit.mask.MaskHelper;

/**
 * 蒙版编辑弹窗
 */
public final class BottomMaskDialog extends BaseBottomDialog {
    @Override
    public int getLayoutId() {
        return (R.layout.layout_bottom_mask);
    }

    @Override
    public void initContentView(View view) {
        // One listener serves both buttons and branches on the view id. Ids other than the two
        // buttons change nothing, but every click is still reported to the analytics helper.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                int id = it.getId();
                if (id != R.id.ibApply) {
                    if (id == R.id.ibInvert) {
                        MaskHelper.toggleMaskInvert(BottomMaskDialog.this.getSelectedClipId());
                    }
                } else {
                    BottomMaskDialog.this.dismissAllowingStateLoss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        };
        if (view != null) {
            View findViewById = view.findViewById(R.id.ibApply);
            if (findViewById != null) {
                findViewById.setOnClickListener(clickListener);
            }
        }
        if (view != null) {
            View findViewById2 = view.findViewById(R.id.ibInvert);
            if (findViewById2 != null) {
                findViewById2.setOnClickListener(clickListener);
            }
        }
        if (view != null) {
            // Posting runs the padding change on the view's message queue after this setup
            // returns, so it acts on the padding in effect by then.
            view.post(new ZeroTopPaddingRunnable(view));
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    @Override
    public boolean cancelableWhenTouchTop() {
        return false;
    }

    @Override
    public boolean cancelableWhenTouchBottom() {
        return false;
    }

    @Override
    public int getDialogY() {
        // The Y value is the pixel size of the main bottom tab height dimension.
        return ResourceUtils.getDimensionPixelSize(R.dimen.main_bottom_tab_height);
    }

    @Override
    public int getDialogHeight() {
        // Converts 32 dp to whole pixels, which needs the dialog attached to a context because
        // requireContext throws otherwise.
        return ScreenUtils.dpToPxInt(requireContext(), 32);
    }
}

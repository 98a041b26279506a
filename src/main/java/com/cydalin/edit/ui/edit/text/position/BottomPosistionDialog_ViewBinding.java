/*
 * Connects BottomPosistionDialog to its inflated layout by filling view_bottom_adjust and routing
 * apply-all clicks to onClickEvent. unbind clears both and works once; a second call throws
 * IllegalStateException.
 */
package com.cydalin.edit.ui.edit.text.position;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class BottomPosistionDialog_ViewBinding implements Unbinder {
    public BottomPosistionDialog target;

    public View viewAdjustApplyAll;

    public BottomPosistionDialog_ViewBinding(final BottomPosistionDialog target, View source) {
        this.target = target;

        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
        View view;
        // The description string appears in the exception message if the view is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.btn_adjust_apply_all, "method 'onClickEvent'");
        viewAdjustApplyAll = view;
        // The debouncing listener drops rapid repeat taps, so one double tap doesn't run apply-all
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BottomPosistionDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_bottom_adjust = null;

        viewAdjustApplyAll.setOnClickListener(null);
        viewAdjustApplyAll = null;

    }
}

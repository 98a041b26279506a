/*
 * Finds the dialog's color list and touch area in the inflated view and assigns them to its
 * fields, then clears those fields again on unbind.
 */
package com.cydalin.edit.ui.edit.text.color;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class BottomColorDialog_ViewBinding implements Unbinder {
    public BottomColorDialog target;

    public BottomColorDialog_ViewBinding(BottomColorDialog target, View source) {
        this.target = target;

        // The required lookups throw an exception naming the field if the id is absent from the
        // layout.
        target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_text_color_list, "field 'mBackGrounds'", RecyclerView.class);
        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    }

    @Override
    public void unbind() {
        BottomColorDialog target = this.target;
        // A second unbind fails, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackGrounds = null;
        target.view_bottom_adjust = null;
    }
}

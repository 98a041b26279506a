/*
 * Binds the alignment dialog's list and touch-area views: the constructor looks up both required
 * views in source and stores them in the target's fields.
 */
package com.cydalin.edit.ui.edit.text.align;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class BottomAlignDialog_ViewBinding implements Unbinder {
    public BottomAlignDialog target;

    public BottomAlignDialog_ViewBinding(BottomAlignDialog target, View source) {
        this.target = target;
        target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_text_align_list, "field 'mBackGrounds'", RecyclerView.class);
        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    }


    @Override
    public void unbind() {
        // Clears the target and both fields; a second call throws because target is already null.
        BottomAlignDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mBackGrounds = null;
        target.view_bottom_adjust = null;
    }
}

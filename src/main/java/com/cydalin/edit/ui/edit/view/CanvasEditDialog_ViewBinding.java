/*
 * Binds CanvasEditDialog's label, seek bar, progress layout and bottom strip to views in the
 * inflated layout, checking each view's type, and nulls them all on unbind. A missing id or wrong
 * view type fails at bind time, so the layout and the dialog's fields must change together. After
 * unbind, updateValue returns early because tvProgress is null.
 */
package com.cydalin.edit.ui.edit.view;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;

/**
 * @Package: com.cydalin.edit.ui.edit.view
 */
public class CanvasEditDialog_ViewBinding implements Unbinder {
    public CanvasEditDialog target;

    public CanvasEditDialog_ViewBinding(CanvasEditDialog target, View source) {
        this.target = target;

        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_canvas_num, "field 'tvProgress'", AppCompatTextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_canvas_value, "field 'mSeekBar'", CalibrationSeekBar.class);
        target.mClProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'mClProgress'", ConstraintLayout.class);
        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    }

    @Override
    public void unbind() {
        CanvasEditDialog target = this.target;
        // unbind may run only once; a repeat call throws because target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProgress = null;
        target.mSeekBar = null;
        target.mClProgress = null;
        target.view_bottom_adjust = null;
    }
}

/*
 * Fills the spacing dialog's four view fields from an inflated layout and clears them again on
 * unbind.
 */
package com.cydalin.edit.ui.edit.text.spacing;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;

public class BottomSpacingDialog_ViewBinding implements Unbinder {
    public BottomSpacingDialog target;

    /**
     * Each required lookup throws if the id is absent or the view has the wrong type;
     * view_bottom_adjust is taken as a plain View.
     */
    public BottomSpacingDialog_ViewBinding(BottomSpacingDialog target, View source) {
        this.target = target;

        target.tvSpacing = Utils.findRequiredViewAsType(source, R.id.tvSpacing, "field 'tvSpacing'", TextView.class);
        target.seekBarSpacing = Utils.findRequiredViewAsType(source, R.id.seekBarSpacing, "field 'seekBarSpacing'", CalibrationSeekBar.class);
        target.mClProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'mClProgress'", ConstraintLayout.class);
        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    }

    @Override
    public void unbind() {
        BottomSpacingDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes a repeated unbind throw rather than act again.
        this.target = null;

        target.tvSpacing = null;
        target.seekBarSpacing = null;
        target.mClProgress = null;
        target.view_bottom_adjust = null;
    }
}

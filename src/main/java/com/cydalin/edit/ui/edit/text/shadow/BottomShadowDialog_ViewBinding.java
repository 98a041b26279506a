/*
 * Fills the shadow dialog's view fields from an inflated layout and clears them again on unbind.
 */
package com.cydalin.edit.ui.edit.text.shadow;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;

public class BottomShadowDialog_ViewBinding implements Unbinder {
    public BottomShadowDialog target;

    /**
     * Each lookup throws if the id is missing or the view has another type, so the layout must
     * contain all five views; view_bottom_adjust is taken as a plain View.
     */
    public BottomShadowDialog_ViewBinding(BottomShadowDialog target, View source) {
        this.target = target;

        target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_text_shadow_list, "field 'mBackGrounds'", RecyclerView.class);
        target.mTVShadownum = Utils.findRequiredViewAsType(source, R.id.tv_shadow_num, "field 'mTVShadownum'", TextView.class);
        target.mSBShadowValue = Utils.findRequiredViewAsType(source, R.id.sb_shadow_value, "field 'mSBShadowValue'", CalibrationSeekBar.class);
        target.mClProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'mClProgress'", ConstraintLayout.class);
        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    }

    @Override
    public void unbind() {
        BottomShadowDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes a repeated unbind throw rather than act twice;
        // the dialog's view fields are null afterwards.
        this.target = null;

        target.mBackGrounds = null;
        target.mTVShadownum = null;
        target.mSBShadowValue = null;
        target.mClProgress = null;
        target.view_bottom_adjust = null;
    }
}

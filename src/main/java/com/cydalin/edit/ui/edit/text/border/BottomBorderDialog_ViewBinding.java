/*
 * Binds BottomBorderDialog's five view fields by id from a root view and clears them on unbind.
 * ButterKnife's findRequired helpers throw when a view is missing or has the wrong type.
 */
package com.cydalin.edit.ui.edit.text.border;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;

public class BottomBorderDialog_ViewBinding implements Unbinder {
  public BottomBorderDialog target;

  public BottomBorderDialog_ViewBinding(BottomBorderDialog target, View source) {
    this.target = target;

    target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_text_border_list, "field 'mBackGrounds'", RecyclerView.class);
    target.mTVBordernum = Utils.findRequiredViewAsType(source, R.id.tv_border_num, "field 'mTVBordernum'", TextView.class);
    target.mSBBorderValue = Utils.findRequiredViewAsType(source, R.id.sb_border_value, "field 'mSBBorderValue'", CalibrationSeekBar.class);
    target.mClProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'mClProgress'", ConstraintLayout.class);
    target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
  }

  @Override
  public void unbind() {
    BottomBorderDialog target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackGrounds = null;
    target.mTVBordernum = null;
    target.mSBBorderValue = null;
    target.mClProgress = null;
    target.view_bottom_adjust = null;
  }
}

/*
 * Binds the blending dialog's views from its inflated layout. The slider and value label go
 * straight into the dialog's fields, and the apply-to-all view gets a debouncing click listener
 * that calls applyBlendingToAll. unbind reverses this and may run only once; a second call throws
 * IllegalStateException.
 */
package com.cydalin.edit.ui.edit.blending;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;

public class BottomBlendingDialog_ViewBinding implements Unbinder {
  public BottomBlendingDialog target;

  public View viewApplyToAll;

  public BottomBlendingDialog_ViewBinding(final BottomBlendingDialog target, View source) {
    this.target = target;

    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", CalibrationSeekBar.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvApplyToAll, "method 'applyBlendingToAll'");
    viewApplyToAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyBlendingToAll();
      }
    });
  }

  @Override
  public void unbind() {
    BottomBlendingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.tvValue = null;

    // The view is kept in a field only so its click listener can be detached here.
    viewApplyToAll.setOnClickListener(null);
    viewApplyToAll = null;
  }
}

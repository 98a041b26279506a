/*
 * Looks up the fragment's two RecyclerViews in the inflated layout and clears them again on
 * unbind.
 */
package com.cydalin.edit.ui.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class SampleFragment_ViewBinding implements Unbinder {
  public SampleFragment target;

  public SampleFragment_ViewBinding(SampleFragment target, View source) {
    this.target = target;

    // Throws with the given field description if an id is missing or has another type.
    target.rv_resource_color = Utils.findRequiredViewAsType(source, R.id.rv_resource_color, "field 'rv_resource_color'", RecyclerView.class);
    target.rv_resource_sample = Utils.findRequiredViewAsType(source, R.id.rv_resource_sample, "field 'rv_resource_sample'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SampleFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_resource_color = null;
    target.rv_resource_sample = null;
  }
}

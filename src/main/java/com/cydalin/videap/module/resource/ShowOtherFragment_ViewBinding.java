/*
 * Links ShowOtherFragment's two RecyclerView fields to its layout: the constructor assigns
 * rv_resource_color and rv_resource_sample from the source view by their ids, and unbind sets both
 * to null and drops the fragment reference.
 */
package com.cydalin.videap.module.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class ShowOtherFragment_ViewBinding implements Unbinder {
  private ShowOtherFragment target;

  public ShowOtherFragment_ViewBinding(ShowOtherFragment target, View source) {
    this.target = target;

    target.rv_resource_color = Utils.b(source, R.id.rv_resource_color, "field 'rv_resource_color'", RecyclerView.class);
    target.rv_resource_sample = Utils.b(source, R.id.rv_resource_sample, "field 'rv_resource_sample'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShowOtherFragment target = this.target;
    // Because target is cleared below, a second unbind call throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_resource_color = null;
    target.rv_resource_sample = null;
  }
}

/*
 * Links ShowResourceFragment's grid field to the rv_resource view: the constructor assigns
 * rvShowResource from the source view, and unbind sets it to null once.
 */
package com.cydalin.videap.module.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class ShowResourceFragment_ViewBinding implements Unbinder {
  private ShowResourceFragment target;

  public ShowResourceFragment_ViewBinding(ShowResourceFragment target, View source) {
    this.target = target;

    target.rvShowResource = Utils.b(source, R.id.rv_resource, "field 'rvShowResource'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShowResourceFragment target = this.target;
    // Since target is set to null next, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvShowResource = null;
  }
}

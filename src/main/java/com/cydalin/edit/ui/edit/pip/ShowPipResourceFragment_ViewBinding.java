/*
 * Binds the fragment's grid view. The constructor looks up R.id.rv_resource, failing if it is
 * absent or not a RecyclerView, and stores it in rvShowResource. unbind clears that field and the
 * target, so a second call throws.
 */
package com.cydalin.edit.ui.edit.pip;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class ShowPipResourceFragment_ViewBinding implements Unbinder {
  public ShowPipResourceFragment target;

  public ShowPipResourceFragment_ViewBinding(ShowPipResourceFragment target, View source) {
    this.target = target;

    target.rvShowResource = Utils.findRequiredViewAsType(source, R.id.rv_resource, "field 'rvShowResource'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShowPipResourceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvShowResource = null;
  }
}

/*
 * Binds ShowResourceFragment's grid, search bar and search box from its inflated layout by id, and
 * clears them again on unbind. findRequiredViewAsType fails at construction if a view is missing
 * or of another type.
 */
package com.cydalin.edit.ui.resource;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.ClearEditText;

public class ShowResourceFragment_ViewBinding implements Unbinder {
  public ShowResourceFragment target;

  public ShowResourceFragment_ViewBinding(ShowResourceFragment target, View source) {
    this.target = target;

    target.rvShowResource = Utils.findRequiredViewAsType(source, R.id.rv_resource, "field 'rvShowResource'", RecyclerView.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.search_block, "field 'layoutSearch'", LinearLayout.class);
    target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_search, "field 'inputSearch'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    ShowResourceFragment target = this.target;
    // unbind may run only once: target is nulled after the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvShowResource = null;
    target.layoutSearch = null;
    target.inputSearch = null;
  }
}

/*
 * Connects a click on the folder fragment's outer layout to its OnClick method through
 * ButterKnife's debouncing listener, and undoes that on unbind; a second unbind throws.
 */
package com.cydalin.resource;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FolderFragment_ViewBinding implements Unbinder {
  public FolderFragment target;

  public View clickView;

  public FolderFragment_ViewBinding(final FolderFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_folder_layout, "method 'OnClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.OnClick(clickView);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the view's reference back to the fragment.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}

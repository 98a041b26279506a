/*
 * Binds the dialog's clear and confirm icons to its onClick through ButterKnife's debouncing
 * listener, which ignores rapid repeat taps; unbind detaches both listeners.
 */
package com.cydalin.videap.module.camera.porps;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class CameraPropsDialog_ViewBinding implements Unbinder {

  private CameraPropsDialog target;

  private View viewIvClear;

  private View viewIvYes;

  public CameraPropsDialog_ViewBinding(final CameraPropsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the view is absent from source, so both ids must exist in the
    // inflated layout.
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onClick'");
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_yes, "method 'onClick'");
    viewIvYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The first call nulls target, so a second call throws instead of clearing the listeners
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewIvYes.setOnClickListener(null);
    viewIvYes = null;
  }
}

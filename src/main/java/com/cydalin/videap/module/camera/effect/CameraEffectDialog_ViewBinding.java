/*
 * Binds the dialog's iv_clear and iv_yes views, found in the source view, to its onClick through
 * debouncing listeners. It keeps both views so unbind can detach them.
 */
package com.cydalin.videap.module.camera.effect;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class CameraEffectDialog_ViewBinding implements Unbinder {
  private CameraEffectDialog target;

  private View ivClearView;

  private View ivYesView;

  public CameraEffectDialog_ViewBinding(final CameraEffectDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the string names the binding in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onClick'");
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_yes, "method 'onClick'");
    ivYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because the first clears target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    ivClearView.setOnClickListener(null);
    ivClearView = null;
    ivYesView.setOnClickListener(null);
    ivYesView = null;
  }
}

/*
 * Connects the clear and confirm views of a CameraEffectDialog to its onClick through
 * ButterKnife's debouncing listener, which ignores further taps that come in quick succession
 * after the first. unbind removes both listeners and drops the references; calling it a second
 * time throws IllegalStateException.
 */
package com.cydalin.camera.effect;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.camera.R;

public class CameraEffectDialog_ViewBinding implements Unbinder {
  public CameraEffectDialog target;

  public View viewClear;

  public View viewYes;

  public CameraEffectDialog_ViewBinding(CameraEffectDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, naming the bound method in its message.
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'onClick'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_yes, "method 'onClick'");
    viewYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    viewClear.setOnClickListener(null);
    viewClear = null;
    viewYes.setOnClickListener(null);
    viewYes = null;
  }
}

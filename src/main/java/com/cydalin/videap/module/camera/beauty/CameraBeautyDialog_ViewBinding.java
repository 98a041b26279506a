/*
 * Connects three views of CameraBeautyDialog's layout to its onClick. Each view gets a debouncing
 * listener, so taps that arrive together are collapsed into one. The views are kept so that unbind
 * can detach them.
 */
package com.cydalin.videap.module.camera.beauty;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class CameraBeautyDialog_ViewBinding implements Unbinder {
  private CameraBeautyDialog target;

  private View viewTvReset;

  private View viewIvYes;

  private View viewClContent;

  public CameraBeautyDialog_ViewBinding(CameraBeautyDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the id is absent from source. The string names the
    // bound method for that error.
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
    viewTvReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_yes, "method 'onClick'");
    viewIvYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_content, "method 'onClick'");
    viewClContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call clears target. Removing the listeners drops
    // the views' references back to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTvReset.setOnClickListener(null);
    viewTvReset = null;
    viewIvYes.setOnClickListener(null);
    viewIvYes = null;
    viewClContent.setOnClickListener(null);
    viewClContent = null;
  }
}

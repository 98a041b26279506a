/*
 * Binds ReplaceImageDialog's preview image and re-select button, and routes clicks on three views
 * to its onClick, then undoes all of this on unbind. The constructor looks views up in the source
 * view and stores the clickable ones so that unbind can remove their listeners. The target field
 * doubles as the bound/unbound flag.
 */
package com.cydalin.videap.module.resource.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class ReplaceImageDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it and uses that to reject a second unbind.
   */
  private ReplaceImageDialog target;

  private View btnReSelectView;

  private View cancelView;

  private View confirmView;

  public ReplaceImageDialog_ViewBinding(final ReplaceImageDialog target, View source) {
    this.target = target;

    View view;
    target.iv_replace_image = Utils.b(source, R.id.iv_replace_image, "field 'iv_replace_image'", ImageView.class);
    // Throws if the view is missing; the message names both the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.btn_template_re_select, "field 'btn_template_re_select' and method 'onClick'");
    target.btn_template_re_select = Utils.a(view, R.id.btn_template_re_select, "field 'btn_template_re_select'", Button.class);
    btnReSelectView = view;
    // Uses ButterKnife's debouncing listener, which ignores a second click that arrives before the
    // first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReplaceImageDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_replace_image = null;
    target.btn_template_re_select = null;

    // Removing the listeners drops the views' references to the dialog through the anonymous
    // listeners.
    btnReSelectView.setOnClickListener(null);
    btnReSelectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

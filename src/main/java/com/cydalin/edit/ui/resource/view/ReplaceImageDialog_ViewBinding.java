/*
 * Connects ReplaceImageDialog to its inflated layout: the constructor looks up the preview image
 * and three clickable views in source, stores them on the dialog or on itself, and sends each
 * click through a debouncing listener to the dialog's onClick. unbind reverses this exactly once,
 * clearing the dialog's view fields and detaching every listener.
 */
package com.cydalin.edit.ui.resource.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class ReplaceImageDialog_ViewBinding implements Unbinder {
  public ReplaceImageDialog target;

  public View btnTemplateReSelectView;
  public View cancelView;
  public View confirmView;

  public ReplaceImageDialog_ViewBinding(ReplaceImageDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the string only names the
    // field or method in that error message.
    target.iv_replace_image = Utils.findRequiredViewAsType(source, R.id.iv_replace_image, "field 'iv_replace_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_template_re_select, "field 'btn_template_re_select' and method 'onClick'");
    target.btn_template_re_select = Utils.castView(view, R.id.btn_template_re_select, "field 'btn_template_re_select'", Button.class);
    btnTemplateReSelectView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    ReplaceImageDialog target = this.target;
    // A second unbind fails here because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_replace_image = null;
    target.btn_template_re_select = null;

    // Removing the listeners drops their references to the dialog held by the views.
    btnTemplateReSelectView.setOnClickListener(null);
    btnTemplateReSelectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

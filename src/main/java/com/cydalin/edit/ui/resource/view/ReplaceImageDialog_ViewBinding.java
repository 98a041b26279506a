package com.cydalin.edit.ui.resource.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import c.b.b_2;
import c.b.c_2;

import com.cydalin.edit.R;

/**
 * Binds the dialog's views and sends clicks on the re-select, cancel and confirm controls to
 * ReplaceImageDialog.onClick. unbind reverses all of this.
 */
public class ReplaceImageDialog_ViewBinding implements Unbinder {
  public ReplaceImageDialog target;

  public View btnTemplateReSelectView;
  public View cancelView;
  public View confirmView;

  public ReplaceImageDialog_ViewBinding(ReplaceImageDialog target, View source) {
    this.target = target;

    View view;
    target.iv_replace_image = c_2.c(source, R.id.iv_replace_image, "field 'iv_replace_image'", ImageView.class);
    // The same view is looked up first and then cast to Button. The uncast reference is kept so
    // unbind can clear its listener.
    view = c_2.a(source, R.id.btn_template_re_select, "field 'btn_template_re_select' and method 'onClick'");
    target.btn_template_re_select = c_2.a(view, R.id.btn_template_re_select, "field 'btn_template_re_select'", Button.class);
    btnTemplateReSelectView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onClick(view);
      }
    });
    view = c_2.a(source, R.id.iv_preview_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onClick(view);
      }
    });
    view = c_2.a(source, R.id.iv_preview_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    ReplaceImageDialog target = this.target;
    // unbind may run only once. A second call throws, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_replace_image = null;
    target.btn_template_re_select = null;

    // Each listener holds the dialog. Clearing them stops the views from keeping it reachable
    // after unbind.
    btnTemplateReSelectView.setOnClickListener(null);
    btnTemplateReSelectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

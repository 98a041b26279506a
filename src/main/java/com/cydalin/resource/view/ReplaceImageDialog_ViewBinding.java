/*
 * Binds ReplaceImageDialog's views from an inflated layout. The constructor fills the image and
 * re-select button fields and attaches click listeners to three views, each forwarding to the
 * dialog's onClick, which tells them apart by id; a() undoes all of it.
 */
package com.cydalin.resource.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.cydalin.resource.R;

import g.c.b;
import g.c.c;

public class ReplaceImageDialog_ViewBinding implements Unbinder {
    public ReplaceImageDialog target;

    /**
     * The clicked views are kept so that a() can detach their listeners after the target reference
     * is gone.
     */
    public View reSelectView;
    public View cancelView;
    public View confirmView;

    public ReplaceImageDialog_ViewBinding(final ReplaceImageDialog target, View source) {
        this.target = target;

        View view;
        target.iv_replace_image = c.b(source, R.id.iv_replace_image, "field 'iv_replace_image'", ImageView.class);
        // The re-select button is both a field and a click source, so it is looked up once and the
        // same view is stored and wired.
        view = c.a(source, R.id.btn_template_re_select, "field 'btn_template_re_select' and method 'onClick'");
        target.btn_template_re_select = c.a(view, R.id.btn_template_re_select, "field 'btn_template_re_select'", Button.class);
        reSelectView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        view = c.a(source, R.id.iv_preview_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        view = c.a(source, R.id.iv_preview_confirm, "method 'onClick'");
        confirmView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void a() {
        ReplaceImageDialog target = this.target;
        // The target is nulled before anything else, so a second call finds null and throws
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_replace_image = null;
        target.btn_template_re_select = null;

        reSelectView.setOnClickListener(null);
        reSelectView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}

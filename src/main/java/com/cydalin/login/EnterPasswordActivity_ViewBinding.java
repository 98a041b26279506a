/*
 * Connects EnterPasswordActivity to its layout. The constructor fills tvEmail and editPassword
 * from c.b calls on source and gives five views click listeners that each forward to
 * target.onClick, keeping those views in fields. unbind reverses all of it and may be called only
 * once.
 */
package com.cydalin.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import g.c.b;
import g.c.c;

public class EnterPasswordActivity_ViewBinding implements Unbinder {
  public EnterPasswordActivity target;

  public View viewIvClose;

  public View viewTvSignIn;

  public View viewTvSignInWithOther;

  public View viewTvForgetPassword;

  public View viewClBgLayout;

  public EnterPasswordActivity_ViewBinding(final EnterPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.tvEmail = c.b(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.editPassword = c.b(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    view = c.a(source, R.id.ivClose, "method 'onClick'");
    viewIvClose = view;
    // All five listeners forward to the same onClick, so the activity must branch on the clicked
    // view's id.
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c.a(source, R.id.tvSignIn, "method 'onClick'");
    viewTvSignIn = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c.a(source, R.id.tvSignInWithOther, "method 'onClick'");
    viewTvSignInWithOther = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c.a(source, R.id.tvForgetPassword, "method 'onClick'");
    viewTvForgetPassword = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c.a(source, R.id.cl_bg_layout, "method 'onClick'");
    viewClBgLayout = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EnterPasswordActivity target = this.target;
    // A second call finds target already null and throws. The local copy lets the activity's
    // fields be cleared after the field is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.editPassword = null;

    // Removing listeners drops the anonymous instances that reference the activity, and nulling
    // the fields releases the views.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvSignIn.setOnClickListener(null);
    viewTvSignIn = null;
    viewTvSignInWithOther.setOnClickListener(null);
    viewTvSignInWithOther = null;
    viewTvForgetPassword.setOnClickListener(null);
    viewTvForgetPassword = null;
    viewClBgLayout.setOnClickListener(null);
    viewClBgLayout = null;
  }
}

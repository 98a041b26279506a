/*
 * Connects LoginActivity to its layout. The constructor assigns seven view fields from c.b or c.a
 * calls on source. It attaches click listeners to tvNext, ivClose, tvForgetPassword and
 * cl_bg_layout, all forwarding to target.onClick. unbind clears the fields and listeners in one
 * pass and throws if called twice.
 */
package com.cydalin.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import g.c.b;
import g.c.c;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public View viewTvNext;

  public View viewIvClose;

  public View viewTvForgetPassword;

  public View viewClBgLayout;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.editEmail = c.b(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    // tvNext is both a field and a click target. The view obtained here is passed back into c.a
    // with TextView.class to set the field, and the same view keeps the listener.
    view = c.a(source, R.id.tvNext, "field 'tvNext' and method 'onClick'");
    target.tvNext = c.a(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.tvCreateAccount = c.b(source, R.id.tvCreateAccount, "field 'tvCreateAccount'", TextView.class);
    // The two divider fields are assigned without a class argument, unlike the typed TextView and
    // LinearLayout fields.
    target.viewDividerThirdLoginStart = c.a(source, R.id.viewDividerThirdLoginStart, "field 'viewDividerThirdLoginStart'");
    target.viewDividerThirdLoginEnd = c.a(source, R.id.viewDividerThirdLoginEnd, "field 'viewDividerThirdLoginEnd'");
    target.tvLoginWith = c.b(source, R.id.tvLoginWith, "field 'tvLoginWith'", TextView.class);
    target.llThirdLoginInfo = c.b(source, R.id.llThirdLoginInfo, "field 'llThirdLoginInfo'", LinearLayout.class);
    view = c.a(source, R.id.ivClose, "method 'onClick'");
    viewIvClose = view;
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
    LoginActivity target = this.target;
    // Guards against double unbinding. The activity is read into a local before the field is
    // nulled so its view fields can still be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.tvNext = null;
    target.tvCreateAccount = null;
    target.viewDividerThirdLoginStart = null;
    target.viewDividerThirdLoginEnd = null;
    target.tvLoginWith = null;
    target.llThirdLoginInfo = null;

    // Listener removal uses the stored views, so each must still hold the view bound in the
    // constructor.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvForgetPassword.setOnClickListener(null);
    viewTvForgetPassword = null;
    viewClBgLayout.setOnClickListener(null);
    viewClBgLayout = null;
  }
}

/*
 * Binds VerifyCodeActivity's code-entry views into its fields and sends clicks on four views to
 * its onClick method. The constructor looks up each required view, casts the two that are also
 * fields, stores every clickable view here and attaches debouncing listeners. unbind clears the
 * activity's fields and the listeners, and throws if called a second time.
 */
package com.cydalin.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  public VerifyCodeActivity target;

  public View viewTvSignIn;

  public View viewTvResentCode;

  public View viewIvClose;

  public View viewTvSignInWithOther;

  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvEnterCodeEmail = Utils.findRequiredViewAsType(source, R.id.tvEnterCodeEmail, "field 'tvEnterCodeEmail'", TextView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSignIn, "field 'tvSignIn' and method 'onClick'");
    target.tvSignIn = Utils.castView(view, R.id.tvSignIn, "field 'tvSignIn'", TextView.class);
    viewTvSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The layout id is tvResentCode while the field is tvResendCode, so the two names must be kept
    // matched both here and in unbind.
    view = Utils.findRequiredView(source, R.id.tvResentCode, "field 'tvResendCode' and method 'onClick'");
    target.tvResendCode = Utils.castView(view, R.id.tvResentCode, "field 'tvResendCode'", TextView.class);
    viewTvResentCode = view;
    // All four listeners share target.onClick, so the activity separates them by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignInWithOther, "method 'onClick'");
    viewTvSignInWithOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // A second unbind throws instead of running against a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEnterCodeEmail = null;
    target.editCode = null;
    target.tvSignIn = null;
    target.tvResendCode = null;

    // Detaching the listeners drops their references to the activity along with the stored views.
    viewTvSignIn.setOnClickListener(null);
    viewTvSignIn = null;
    viewTvResentCode.setOnClickListener(null);
    viewTvResentCode = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvSignInWithOther.setOnClickListener(null);
    viewTvSignInWithOther = null;
  }
}

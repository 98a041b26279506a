/*
 * Binds LoginActivity to its layout: the constructor assigns seven view fields on the activity and
 * attaches debouncing click listeners to four views, all forwarding to the activity's onClick.
 * tvNext is both a field and a click target, so its view is looked up once, cast to TextView for
 * the field and kept for its listener. unbind clears the fields and listeners in one pass and
 * throws if it is called a second time.
 */
package com.cydalin.videap.business.user;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Views with listeners are stored separately because ivClose, tvForgetPassword and cl_bg_layout
   * have no field on the activity.
   */
  private View tvNextView;

  private View ivCloseView;

  private View forgetPasswordView;

  private View bgLayoutView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onClick'");
    // The cast fails with an error naming the quoted field if the view found for tvNext is not a
    // TextView.
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // Debouncing keeps a quick double tap on Next from starting two token requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCreateAccount = Utils.findRequiredViewAsType(source, R.id.tvCreateAccount, "field 'tvCreateAccount'", TextView.class);
    // The two dividers are bound as plain View, so no type check applies to them.
    target.viewDividerThirdLoginStart = Utils.findRequiredView(source, R.id.viewDividerThirdLoginStart, "field 'viewDividerThirdLoginStart'");
    target.viewDividerThirdLoginEnd = Utils.findRequiredView(source, R.id.viewDividerThirdLoginEnd, "field 'viewDividerThirdLoginEnd'");
    target.tvLoginWith = Utils.findRequiredViewAsType(source, R.id.tvLoginWith, "field 'tvLoginWith'", TextView.class);
    target.llThirdLoginInfo = Utils.findRequiredViewAsType(source, R.id.llThirdLoginInfo, "field 'llThirdLoginInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_bg_layout, "method 'onClick'");
    bgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.tvNext = null;
    target.tvCreateAccount = null;
    target.viewDividerThirdLoginStart = null;
    target.viewDividerThirdLoginEnd = null;
    target.tvLoginWith = null;
    target.llThirdLoginInfo = null;

    // Detaching each listener drops its captured reference to the activity before the stored view
    // itself is cleared.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    bgLayoutView.setOnClickListener(null);
    bgLayoutView = null;
  }
}

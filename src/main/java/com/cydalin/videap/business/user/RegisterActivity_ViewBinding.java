/*
 * Wires RegisterActivity's fields and its single onClick handler to views in the layout. The four
 * text inputs and the terms text are looked up by id and assigned. The country view is both a
 * field and clickable, so it is found once and then cast to EditText. Five views (country, close,
 * create account, back to sign-in and the background layout) get a debouncing listener that
 * forwards the clicked view to onClick, where the view's id selects the action. unbind nulls the
 * fields, detaches each listener, and throws if it is called twice.
 */
package com.cydalin.videap.business.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind.
   */
  private RegisterActivity target;

  /**
   * Clickable views are held only so unbind can detach their listeners.
   */
  private View viewIvClose;

  private View viewTvBackToSignIn;

  private View viewTvCountry;

  private View viewTvCreateAccount;

  private View viewClBgLayout;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each id must be present in the layout with the stated type, so the activity can use these
    // fields without null checks once bound.
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    target.editFirstName = Utils.findRequiredViewAsType(source, R.id.editFirstName, "field 'editFirstName'", EditText.class);
    target.editLastName = Utils.findRequiredViewAsType(source, R.id.editLastName, "field 'editLastName'", EditText.class);
    // The tvCountry view backs the editCountry field, and castView requires it to be an EditText.
    view = Utils.findRequiredView(source, R.id.tvCountry, "field 'editCountry' and method 'onClick'");
    target.editCountry = Utils.castView(view, R.id.tvCountry, "field 'editCountry'", EditText.class);
    viewTvCountry = view;
    // Clicks on the country view reach onClick, which opens the country picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLoginTerms = Utils.findRequiredViewAsType(source, R.id.tvLoginTerms, "field 'tvLoginTerms'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCreateAccount, "method 'onClick'");
    viewTvCreateAccount = view;
    // The debouncing listener ignores rapid repeat taps, which adds to ClickThrottle before a
    // second account request can start.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBackToSignIn, "method 'onClick'");
    viewTvBackToSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_bg_layout, "method 'onClick'");
    viewClBgLayout = view;
    // Background taps also go through onClick, which hides the keyboard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.editPassword = null;
    target.editFirstName = null;
    target.editLastName = null;
    target.editCountry = null;
    target.tvLoginTerms = null;

    // The listeners hold the activity through target, so removing them drops those references.
    viewTvCountry.setOnClickListener(null);
    viewTvCountry = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvCreateAccount.setOnClickListener(null);
    viewTvCreateAccount = null;
    viewTvBackToSignIn.setOnClickListener(null);
    viewTvBackToSignIn = null;
    viewClBgLayout.setOnClickListener(null);
    viewClBgLayout = null;
  }
}

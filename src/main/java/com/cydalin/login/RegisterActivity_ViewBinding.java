/*
 * Binds RegisterActivity's layout views into its fields and sends clicks on five views to its
 * single onClick method, then undoes all of it in unbind. The constructor finds each required view
 * in the source hierarchy, keeps the clickable ones in this object's fields so their listeners can
 * be removed later, and attaches debouncing listeners. unbind may run only once after
 * construction; a second call throws.
 */
package com.cydalin.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  public RegisterActivity target;

  /**
   * These view fields exist only so unbind can detach the click listeners it set.
   */
  public View viewIvClose;

  public View viewTvCountry;

  public View viewTvBackToSignIn;

  public View viewTvCreateAccount;

  public View viewClBgLayout;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    target.editFirstName = Utils.findRequiredViewAsType(source, R.id.editFirstName, "field 'editFirstName'", EditText.class);
    target.editLastName = Utils.findRequiredViewAsType(source, R.id.editLastName, "field 'editLastName'", EditText.class);
    // tvCountry is both a field and a click source, so it is looked up once as a plain View and
    // then cast; castView fails if the layout's view is not an EditText.
    view = Utils.findRequiredView(source, R.id.tvCountry, "field 'editCountry' and method 'onClick'");
    target.editCountry = Utils.castView(view, R.id.tvCountry, "field 'editCountry'", EditText.class);
    viewTvCountry = view;
    // Every listener calls the same target.onClick, so the activity must tell the sources apart by
    // v.getId(). The debouncing base class drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLoginTerms = Utils.findRequiredViewAsType(source, R.id.tvLoginTerms, "field 'tvLoginTerms'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCreateAccount, "method 'onClick'");
    viewTvCreateAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBackToSignIn, "method 'onClick'");
    viewTvBackToSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_bg_layout, "method 'onClick'");
    viewClBgLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Throwing here means unbind can't run twice, and nothing below runs against a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are reset, so a later call hits the guard above.
    this.target = null;

    target.editEmail = null;
    target.editPassword = null;
    target.editFirstName = null;
    target.editLastName = null;
    target.editCountry = null;
    target.tvLoginTerms = null;

    // Removing the listeners stops the views from holding anonymous listeners that reference the
    // activity after unbinding.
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

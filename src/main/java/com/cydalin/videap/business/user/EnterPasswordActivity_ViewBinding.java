/*
 * Connects EnterPasswordActivity to its inflated layout: the constructor looks up two views and
 * stores them in the activity's fields, then attaches a debouncing click listener to five views
 * that all forward to the activity's single onClick. unbind reverses this by clearing the fields,
 * detaching every listener and dropping the stored views, and it may run only once per binding.
 */
package com.cydalin.videap.business.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class EnterPasswordActivity_ViewBinding implements Unbinder {
  private EnterPasswordActivity target;

  /**
   * Each view that gets a listener is kept here so unbind can detach that listener later.
   */
  private View ivCloseView;

  private View signInView;

  private View signInWithOtherView;

  private View forgetPasswordView;

  private View bgLayoutView;

  public EnterPasswordActivity_ViewBinding(final EnterPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup raises an error naming the quoted member when the id is absent from the
    // layout.
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on sign-in does
    // not start two login calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignIn, "method 'onClick'");
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignInWithOther, "method 'onClick'");
    signInWithOtherView = view;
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
    EnterPasswordActivity target = this.target;
    // A second call throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.editPassword = null;

    // Each listener captures the activity, so clearing it releases that reference from the view.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    signInWithOtherView.setOnClickListener(null);
    signInWithOtherView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    bgLayoutView.setOnClickListener(null);
    bgLayoutView = null;
  }
}

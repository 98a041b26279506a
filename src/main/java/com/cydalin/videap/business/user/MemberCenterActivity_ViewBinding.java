/*
 * Connects MemberCenterActivity's layout to its fields and click handler using ButterKnife
 * helpers. The constructor looks up the avatar, nickname, ID and email views by id and assigns
 * them to the activity, then attaches a debouncing listener to the back, account-edit and sign-out
 * views that forwards each click to the activity's onClick. unbind reverses this by nulling the
 * view fields and detaching the listeners, and it may run only once.
 */
package com.cydalin.videap.business.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class MemberCenterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private MemberCenterActivity target;

  /**
   * Clickable views are kept only so unbind can remove the listeners set on them.
   */
  private View viewImgBack;

  private View viewTvMemberModify;

  private View viewImgLoginOut;

  public MemberCenterActivity_ViewBinding(final MemberCenterActivity target, View source) {
    this.target = target;

    View view;
    // Each id must be present in the layout with the stated type, so once bound the activity can
    // use these fields without null checks.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvMemberId = Utils.findRequiredViewAsType(source, R.id.tv_member_id_value, "field 'tvMemberId'", TextView.class);
    target.tvMemberEmail = Utils.findRequiredViewAsType(source, R.id.tv_member_email_value, "field 'tvMemberEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    viewImgBack = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_modify, "method 'onClick'");
    viewTvMemberModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_login_out, "method 'onClick'");
    viewImgLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberCenterActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvMemberId = null;
    target.tvMemberEmail = null;

    // Removing the listeners drops their references to the activity held through target.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvMemberModify.setOnClickListener(null);
    viewTvMemberModify = null;
    viewImgLoginOut.setOnClickListener(null);
    viewImgLoginOut = null;
  }
}

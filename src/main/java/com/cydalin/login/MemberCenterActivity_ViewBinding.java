/*
 * Connects MemberCenterActivity to its layout. It assigns ivAvatar, tvNickName, tvMemberId and
 * tvMemberEmail from c.b calls on source. It gives img_back, tv_member_modify and img_login_out
 * click listeners that forward to target.onClick, which branches on the same ids. unbind clears
 * fields and listeners and throws if called a second time.
 */
package com.cydalin.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import g.c.b;
import g.c.c;

public class MemberCenterActivity_ViewBinding implements Unbinder {
  public MemberCenterActivity target;

  public View viewImgBack;

  public View viewTvMemberModify;

  public View viewImgLoginOut;

  public MemberCenterActivity_ViewBinding(final MemberCenterActivity target, View source) {
    this.target = target;

    View view;
    // Field names differ from the ids: tvMemberId comes from tv_member_id_value and tvMemberEmail
    // from tv_member_email_value.
    target.ivAvatar = c.b(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = c.b(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvMemberId = c.b(source, R.id.tv_member_id_value, "field 'tvMemberId'", TextView.class);
    target.tvMemberEmail = c.b(source, R.id.tv_member_email_value, "field 'tvMemberEmail'", TextView.class);
    view = c.a(source, R.id.img_back, "method 'onClick'");
    viewImgBack = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c.a(source, R.id.tv_member_modify, "method 'onClick'");
    viewTvMemberModify = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c.a(source, R.id.img_login_out, "method 'onClick'");
    viewImgLoginOut = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MemberCenterActivity target = this.target;
    // Nulling target first makes any second unbind throw, and the local copy still lets the
    // activity's fields be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvMemberId = null;
    target.tvMemberEmail = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvMemberModify.setOnClickListener(null);
    viewTvMemberModify = null;
    viewImgLoginOut.setOnClickListener(null);
    viewImgLoginOut = null;
  }
}

/*
 * Connects AddResourceActivity to its layout: each field is filled from a view found in source,
 * and the next and close views both send clicks to target.onClickEvent through a
 * DebouncingOnClickListener, which drops rapid repeated taps. unbind reverses this, setting the
 * fields back to null and detaching both click listeners.
 */
package com.cydalin.edit.ui.resource;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.edit.R;

public class AddResourceActivity_ViewBinding implements Unbinder {
  public AddResourceActivity target;

  public View btnNextView;

  public View closeView;

  public AddResourceActivity_ViewBinding(final AddResourceActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_title, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", ViewPager.class);
    target.textClipCount = Utils.findRequiredViewAsType(source, R.id.text_clip_count, "field 'textClipCount'", TextView.class);
    target.textTipsArrange = Utils.findRequiredViewAsType(source, R.id.text_tips_arrange, "field 'textTipsArrange'", TextView.class);
    target.recyclerSelectedClips = Utils.findRequiredViewAsType(source, R.id.recycler_selected_clip, "field 'recyclerSelectedClips'", RecyclerView.class);
    View view;
    // The description string is used only in the IllegalStateException that findRequiredView
    // throws when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClickEvent'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", AppCompatButton.class);
    // The button is kept here, as well as in the activity field, so that unbind can remove its
    // listener after the activity field has been set to null.
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    target.layoutBottomSelectedClip = Utils.findRequiredViewAsType(source, R.id.bottom_selected_clip, "field 'layoutBottomSelectedClip'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_resource_close, "method 'onClickEvent'");
    // The close view has no activity field, so this reference is the only way unbind can reach it.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddResourceActivity target = this.target;
    // Bindings can be cleared once only; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.textClipCount = null;
    target.textTipsArrange = null;
    target.recyclerSelectedClips = null;
    target.btnNext = null;
    target.layoutBottomSelectedClip = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

/*
 * Connects ThemeListActivity's views from a layout root. The constructor looks up the close
 * button, title and content frame by id, stores them on the activity and routes close-button
 * clicks to its onClick, and unbind() clears those fields and the listener again.
 */
package com.cydalin.edit.ui.edit.audio.music.theme;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class ThemeListActivity_ViewBinding implements Unbinder {
  public ThemeListActivity target;

  public View closeView;

  public ThemeListActivity_ViewBinding(final ThemeListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if its id is absent from source, so a layout
    // lacking any of the three views cannot be bound.
    view = Utils.findRequiredView(source, R.id.iv_list_close, "field 'iv_list_close' and method 'onClick'");
    target.iv_list_close = Utils.castView(view, R.id.iv_list_close, "field 'iv_list_close'", AppCompatImageButton.class);
    closeView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after the
    // previous one, so a burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", AppCompatTextView.class);
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ThemeListActivity target = this.target;
    // A second unbind() throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_list_close = null;
    target.tv_title = null;
    target.fl_content = null;

    // Clearing the listener drops the anonymous listener that captured target, so the button no
    // longer references the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

/*
 * Binds MusicMarketResourceFragment's recycler view and scroll view from the inflated layout by
 * id; each lookup fails if the view is missing or has another type. unbind nulls both fields, and
 * a second call throws because target has already been cleared.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class MusicMarketResourceFragment_ViewBinding implements Unbinder {
  public MusicMarketResourceFragment target;

  public MusicMarketResourceFragment_ViewBinding(MusicMarketResourceFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", MusicNestedScrollView.class);
  }

  @Override
  public void unbind() {
    MusicMarketResourceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the destroyed views be released.
    target.recyclerView = null;
    target.nestedScrollView = null;
  }
}

/*
 * Binds MusicMarketFragment's four view fields from the inflated layout by id; each lookup fails
 * if the view is missing or has another type. unbind clears the fields again and breaks the link
 * to the fragment.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.TabChangeViewPager;

public class MusicMarketFragment_ViewBinding implements Unbinder {
  public MusicMarketFragment target;

  public MusicMarketFragment_ViewBinding(MusicMarketFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_online_layout, "field 'tabLayout'", MusicTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_online_list, "field 'viewPager'", TabChangeViewPager.class);
    target.ll_music_empty = Utils.findRequiredViewAsType(source, R.id.ll_music_empty, "field 'll_music_empty'", LinearLayout.class);
    target.rl_theme = Utils.findRequiredViewAsType(source, R.id.rl_theme, "field 'rl_theme'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MusicMarketFragment target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the destroyed views be released.
    target.tabLayout = null;
    target.viewPager = null;
    target.ll_music_empty = null;
    target.rl_theme = null;
  }
}

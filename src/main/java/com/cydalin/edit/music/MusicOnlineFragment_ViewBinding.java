/*
 * Attaches the views of the online tab's layout to the fragment's public fields and detaches them
 * again on unbind.
 */
package com.cydalin.edit.music;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.edit.R;

public class MusicOnlineFragment_ViewBinding implements Unbinder {
  public MusicOnlineFragment target;

  public MusicOnlineFragment_ViewBinding(MusicOnlineFragment target, View source) {
    this.target = target;

    // Each lookup fails during construction if the id is absent from the layout or the view has
    // another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_online_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_online_list, "field 'viewPager'", ViewPager.class);
      target.ll_music_empty=Utils.findRequiredViewAsType(source,R.id.ll_music_empty,"field 'll_music_empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicOnlineFragment target = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.ll_music_empty=null;
  }
}

/*
 * Binds the three views of MusicOnlineFragment from its inflated layout and releases them again.
 * The constructor writes each view straight into the fragment's fields. unbind nulls those fields
 * and forgets the fragment, so a second unbind throws.
 */
package com.cydalin.videap.module.edit.music;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;

public class MusicOnlineFragment_ViewBinding implements Unbinder {
  private MusicOnlineFragment target;

  @UiThread
  public MusicOnlineFragment_ViewBinding(MusicOnlineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_online_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_online_list, "field 'viewPager'", ViewPager.class);
    target.ll_music_empty = Utils.findRequiredViewAsType(source, R.id.ll_music_empty, "field 'll_music_empty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicOnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.ll_music_empty = null;
  }
}

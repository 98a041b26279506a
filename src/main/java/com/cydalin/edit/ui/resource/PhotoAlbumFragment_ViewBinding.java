/*
 * Finds the pager indicator and the ViewPager in the fragment's layout and assigns them to
 * PhotoAlbumFragment fields. unbind sets them back to null and throws IllegalStateException if it
 * is called a second time.
 */
package com.cydalin.edit.ui.resource;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PhotoAlbumFragment_ViewBinding implements Unbinder {
  public PhotoAlbumFragment fragment;

  public PhotoAlbumFragment_ViewBinding(PhotoAlbumFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain both views.
    fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_resource_layout, "field 'tabLayout'", MagicIndicator.class);
    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PhotoAlbumFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.tabLayout = null;
    fragment.viewPager = null;
  }
}

/*
 * Fills LocalAlbumFragment's tab strip and pager fields from its inflated layout and clears them
 * on unbind. The constructor fails on a missing or wrongly typed view, and unbind throws if called
 * after target has already been nulled.
 */
package com.cydalin.resource;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class LocalAlbumFragment_ViewBinding implements Unbinder {
    public LocalAlbumFragment target;

    public LocalAlbumFragment_ViewBinding(LocalAlbumFragment localAlbumFragment, View view) {
        this.target = localAlbumFragment;
        localAlbumFragment.tabLocalLayout = Utils.findRequiredViewAsType(view, R.id.tab_local_layout, "field 'tabLocalLayout'", TabLayout.class);
        localAlbumFragment.vpLocalList = Utils.findRequiredViewAsType(view, R.id.vp_local_list, "field 'vpLocalList'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LocalAlbumFragment localAlbumFragment = this.target;
        if (localAlbumFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first is what makes a repeated unbind throw.
        this.target = null;
        localAlbumFragment.tabLocalLayout = null;
        localAlbumFragment.vpLocalList = null;
    }
}

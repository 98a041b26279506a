/*
 * Assigns LocalAlbumFragment's tab strip and pager from the tab_local_layout and vp_local_list
 * ids, and fails if a view is missing or has the wrong type. unbind nulls both fields; a second
 * unbind throws IllegalStateException because the first one clears target.
 */
package com.cydalin.videap.module.resource;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;

public class LocalAlbumFragment_ViewBinding implements Unbinder {
    private LocalAlbumFragment target;

    public LocalAlbumFragment_ViewBinding(LocalAlbumFragment target, View source) {
        this.target = target;

        target.tabLocalLayout = Utils.findRequiredViewAsType(source, R.id.tab_local_layout, "field 'tabLocalLayout'", TabLayout.class);
        target.vpLocalList = Utils.findRequiredViewAsType(source, R.id.vp_local_list, "field 'vpLocalList'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LocalAlbumFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLocalLayout = null;
        target.vpLocalList = null;
    }
}

/*
 * Assigns MaterialLibraryFragment's tab strip and pager from the same tab_local_layout and
 * vp_local_list ids that the local album screen uses, since both inflate one layout. unbind nulls
 * both fields and throws IllegalStateException if it is called again.
 */
package com.cydalin.videap.module.resource;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;

public class MaterialLibraryFragment_ViewBinding implements Unbinder {
    private MaterialLibraryFragment target;

    public MaterialLibraryFragment_ViewBinding(MaterialLibraryFragment target, View source) {
        this.target = target;

        target.tabLocalLayout = Utils.findRequiredViewAsType(source, R.id.tab_local_layout, "field 'tabLocalLayout'", TabLayout.class);
        target.vpLocalList = Utils.findRequiredViewAsType(source, R.id.vp_local_list, "field 'vpLocalList'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MaterialLibraryFragment target = this.target;
        // target is cleared on the first call, so this only trips on a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLocalLayout = null;
        target.vpLocalList = null;
    }
}

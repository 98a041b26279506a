/*
 * Binds tab_local_layout and vp_local_list, the same ids the LocalAlbumFragment binding uses, into
 * MaterialLibraryFragment. Its initViewPager dereferences both fields, so they must be bound
 * before it runs. unbind nulls them and throws if the binding was already cleared.
 */
package com.cydalin.resource;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class MaterialLibraryFragment_ViewBinding implements Unbinder {
    public MaterialLibraryFragment target;

    public MaterialLibraryFragment_ViewBinding(MaterialLibraryFragment materialLibraryFragment, View view) {
        this.target = materialLibraryFragment;
        materialLibraryFragment.tabLocalLayout = Utils.findRequiredViewAsType(view, R.id.tab_local_layout, "field 'tabLocalLayout'", TabLayout.class);
        materialLibraryFragment.vpLocalList = Utils.findRequiredViewAsType(view, R.id.vp_local_list, "field 'vpLocalList'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MaterialLibraryFragment materialLibraryFragment = this.target;
        if (materialLibraryFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        materialLibraryFragment.tabLocalLayout = null;
        materialLibraryFragment.vpLocalList = null;
    }
}

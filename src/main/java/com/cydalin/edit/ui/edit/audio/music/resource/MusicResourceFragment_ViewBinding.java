/*
 * Assigns the fragment's tab layout and pager from the views tab_online_layout and vp_online_list
 * when constructed, and nulls both on unbind. target is cleared before the fields, so a second
 * unbind throws IllegalStateException.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.TabChangeViewPager;

public class MusicResourceFragment_ViewBinding implements Unbinder {
	public MusicResourceFragment target;

	public MusicResourceFragment_ViewBinding(MusicResourceFragment target, View source) {
		this.target = target;

		// Each lookup fails if its view is absent or is not of the requested type.
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_online_layout, "field 'tabLayout'", TabLayout.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_online_list, "field 'viewPager'", TabChangeViewPager.class);
	}

	@Override
	public void unbind() {
		MusicResourceFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tabLayout = null;
		target.viewPager = null;
	}
}

/*
 * Binds a MusicResourceActivity's close button, tab layout and view pager from an inflated view
 * tree, and sends taps on the close button to the activity's onClickEvent through a debouncing
 * listener. The constructor looks up each required view and writes it into the target's fields.
 * unbind clears those fields and detaches the listener, and can succeed only once.
 */
package com.cydalin.edit.music;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.view.TabChangeViewPager;

public class MusicResourceActivity_ViewBinding implements Unbinder {
    public MusicResourceActivity target;
    public View closeView;

    public MusicResourceActivity_ViewBinding(final MusicResourceActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_music_close, "field 'ivClose' and method 'onClickEvent'");
        target.ivClose = Utils.castView(view, R.id.iv_music_close, "field 'ivClose'", AppCompatImageView.class);
        // The close view is kept here because unbind must remove its listener after the target's
        // fields have been nulled.
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickEvent(view);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_music_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", TabChangeViewPager.class);
    }

    @Override
    public void unbind() {
        MusicResourceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else means a second unbind call fails at the check above
        // instead of touching the views again.
        this.target = null;

        target.ivClose = null;
        target.tabLayout = null;
        target.viewPager = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}

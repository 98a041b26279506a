/*
 * Connects a BottomPipDialog to its inflated layout: the constructor finds the select image, tab
 * layout and pager by id, stores them in the dialog's fields and sends image clicks to
 * onClickEvent. unbind reverses this, and may be called only once.
 */
package com.cydalin.edit.ui.edit.pip;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.edit.R;

public class BottomPipDialog_ViewBinding implements Unbinder {
    public BottomPipDialog target;

    public View pipSelectView;

    public BottomPipDialog_ViewBinding(BottomPipDialog target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field description if the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.iv_pip_select, "field 'ivPipSelect' and method 'onClickEvent'");
        target.ivPipSelect = Utils.castView(view, R.id.iv_pip_select, "field 'ivPipSelect'", ImageView.class);
        pipSelectView = view;
        // ButterKnife's debouncing listener drops rapid repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        target.pipTabLayout = Utils.findRequiredViewAsType(source, R.id.pip_tab_layout, "field 'pipTabLayout'", TabLayout.class);
        target.pipVpList = Utils.findRequiredViewAsType(source, R.id.pip_vp_list, "field 'pipVpList'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BottomPipDialog target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPipSelect = null;
        target.pipTabLayout = null;
        target.pipVpList = null;

        // Removing the listener stops the view from keeping the dialog reachable.
        pipSelectView.setOnClickListener(null);
        pipSelectView = null;
    }
}

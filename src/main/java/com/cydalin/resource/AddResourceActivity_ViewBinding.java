/*
 * Connects an AddResourceActivity to its inflated layout: the constructor looks up seven views by
 * id, casts each to the type of the activity field it fills, and wires three of them to the
 * activity's single onClick handler. The three clickable views are also kept in this object's own
 * fields, so unbind can detach their listeners later. unbind may run once; after that this object
 * holds no view or activity references, and a second call throws.
 */
package com.cydalin.resource;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.resource.view.TabChangeViewPager;

/**
 * Binds the activity's views and sends clicks on the close icon, bottom bar and import button to
 * onClick. unbind undoes all of it.
 */
public class AddResourceActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null here as its already-cleared
     * marker.
     */
    public AddResourceActivity target;
    /**
     * Kept only so unbind can remove the click listener; the activity's closeButton field holds
     * the same view under a narrower type.
     */
    public View closeView;
    public View bottomLayoutView;
    public View importGoView;

    public AddResourceActivity_ViewBinding(final AddResourceActivity addResourceActivity, View view) {
        this.target = addResourceActivity;
        // findRequiredView throws with this description when the id is absent from the layout, so
        // a layout change that drops the view fails here instead of leaving a null field.
        View closeView = Utils.findRequiredView(view, R.id.iv_resource_close, "field 'closeButton' and method 'onClick'");
        // castView checks the found view against AppCompatImageView and fails with the field name
        // if the layout declares a different type.
        addResourceActivity.closeButton = Utils.castView(closeView, R.id.iv_resource_close, "field 'closeButton'", AppCompatImageView.class);
        this.closeView = closeView;
        // The debouncing listener drops rapid repeat taps, so onClick sees one click per
        // burst.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                addResourceActivity.onClick(view);
            }
        });
        addResourceActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_resource_layout, "field 'tabLayout'", TabLayout.class);
        addResourceActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.vp_fragment_list, "field 'viewPager'", TabChangeViewPager.class);
        View bottomLayoutView = Utils.findRequiredView(view, R.id.cl_bottom_layout, "field 'bottomLayout' and method 'onClick'");
        addResourceActivity.bottomLayout = Utils.castView(bottomLayoutView, R.id.cl_bottom_layout, "field 'bottomLayout'", ConstraintLayout.class);
        this.bottomLayoutView = bottomLayoutView;
        bottomLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                addResourceActivity.onClick(view);
            }
        });
        addResourceActivity.selectedRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_bottom_select, "field 'selectedRecyclerView'", RecyclerView.class);
        View importGoView = Utils.findRequiredView(view, R.id.btn_import_go, "field 'importButton' and method 'onClick'");
        addResourceActivity.importButton = Utils.castView(importGoView, R.id.btn_import_go, "field 'importButton'", AppCompatButton.class);
        this.importGoView = importGoView;
        importGoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                addResourceActivity.onClick(view);
            }
        });
        addResourceActivity.fileLayout = Utils.findRequiredViewAsType(view, R.id.fl_file_layout, "field 'fileLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AddResourceActivity addResourceActivity = this.target;
        if (addResourceActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else means a second unbind hits the check above and
        // throws rather than clearing the fields twice.
        this.target = null;
        addResourceActivity.closeButton = null;
        addResourceActivity.tabLayout = null;
        addResourceActivity.viewPager = null;
        addResourceActivity.bottomLayout = null;
        addResourceActivity.selectedRecyclerView = null;
        addResourceActivity.importButton = null;
        addResourceActivity.fileLayout = null;
        // The listeners are removed as well, because each anonymous listener captures the activity
        // and would keep it reachable through the view.
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.bottomLayoutView.setOnClickListener(null);
        this.bottomLayoutView = null;
        this.importGoView.setOnClickListener(null);
        this.importGoView = null;
    }
}

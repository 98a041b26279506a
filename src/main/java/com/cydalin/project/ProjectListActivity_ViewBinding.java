/*
 * Looks up the tab layout, view pager, batch icon and batch-delete button of a ProjectListActivity
 * inside a given root view and stores them in the activity's fields. It then routes clicks on
 * those two views and on the close icon to the activity's onClickEvent. The constructor does all
 * of the binding at once. unbind reverses it exactly once, clearing the activity's fields and
 * detaching the three listeners whose views this object kept.
 */
package com.cydalin.project;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class ProjectListActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind, so a null value marks a binding that has
     * already been released.
     */
    public ProjectListActivity target;
    public View batchItemView;
    public View batchDeleteView;
    public View listCloseView;

    public ProjectListActivity_ViewBinding(final ProjectListActivity target, View source) {
        this.target = target;
        target.tabLayout = (TabLayout) Utils.findRequiredViewAsType(source, R.id.tab_project_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = (ViewPager) Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", ViewPager.class);
        // The lookup throws instead of returning null when the id is absent, and the description
        // string names both the field and the click method in that error.
        View view = Utils.findRequiredView(source, R.id.iv_batch_item, "field 'iv_batch_item' and method 'onClickEvent'");
        target.iv_batch_item = (ImageView) Utils.castView(view, R.id.iv_batch_item, "field 'iv_batch_item'", ImageView.class);
        this.batchItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_batch_delete, "field 'btn_batch_delete' and method 'onClickEvent'");
        target.btn_batch_delete = (Button) Utils.castView(view2, R.id.btn_batch_delete, "field 'btn_batch_delete'", Button.class);
        this.batchDeleteView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        // The close icon is wired only to the click handler and is never stored on the activity,
        // so unbind has no field of it to clear on the target.
        View view3 = Utils.findRequiredView(source, R.id.iv_list_close, "method 'onClickEvent'");
        this.listCloseView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
    }

    @Override
    public void unbind() {
        ProjectListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before anything else makes a second unbind fail at the null check
        // above instead of touching the views twice.
        this.target = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.iv_batch_item = null;
        target.btn_batch_delete = null;
        // Dropping each listener releases the anonymous listeners, which hold the activity, from
        // the views.
        this.batchItemView.setOnClickListener(null);
        this.batchItemView = null;
        this.batchDeleteView.setOnClickListener(null);
        this.batchDeleteView = null;
        this.listCloseView.setOnClickListener(null);
        this.listCloseView = null;
    }
}

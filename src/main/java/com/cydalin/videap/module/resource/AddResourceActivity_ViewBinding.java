/*
 * Binds the views of an AddResourceActivity layout to the activity's fields and routes clicks on
 * the close icon, the bottom bar and the import button to its single onClickEvent handler. The
 * constructor looks up each required view by id and assigns it. The three clickable views are also
 * kept in private fields so that unbind can detach their listeners later. unbind works once: it
 * clears the target's view fields and listeners, and a second call throws IllegalStateException.
 */
package com.cydalin.videap.module.resource;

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
import com.cydalin.videap.R;
import com.cydalin.videap.module.view.TabChangeViewPager;

public class AddResourceActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here marks the bindings as already released.
     */
    private AddResourceActivity target;

    /**
     * Kept only so unbind can still reach these views and remove their click listeners after the
     * target's fields are nulled.
     */
    private View viewIvResourceClose;
    private View viewBtnImportGo;
    private View viewClBottomLayout;

    public AddResourceActivity_ViewBinding(final AddResourceActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_resource_close, "field 'ivClose' and method 'onClickEvent'");
        target.ivClose = Utils.castView(view, R.id.iv_resource_close, "field 'ivClose'", AppCompatImageView.class);
        viewIvResourceClose = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that come in quick succession, so
        // a rapid double tap reaches onClickEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_resource_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", TabChangeViewPager.class);
        // The bottom layout is both stored in a field and clickable, so it goes through
        // findRequiredView plus castView rather than findRequiredViewAsType.
        view = Utils.findRequiredView(source, R.id.cl_bottom_layout, "field 'cl_bottom_layout' and method 'onClickEvent'");
        target.cl_bottom_layout = Utils.castView(view, R.id.cl_bottom_layout, "field 'cl_bottom_layout'", ConstraintLayout.class);
        viewClBottomLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        target.rv_bottom_select = Utils.findRequiredViewAsType(source, R.id.rv_bottom_select, "field 'rv_bottom_select'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_import_go, "field 'btn_import_go' and method 'onClickEvent'");
        target.btn_import_go = Utils.castView(view, R.id.btn_import_go, "field 'btn_import_go'", AppCompatButton.class);
        viewBtnImportGo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        target.fl_file_layout = Utils.findRequiredViewAsType(source, R.id.fl_file_layout, "field 'fl_file_layout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AddResourceActivity target = this.target;
        // target is nulled right after this check, so only the first call gets past it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.cl_bottom_layout = null;
        target.rv_bottom_select = null;
        target.btn_import_go = null;
        target.fl_file_layout = null;

        // Removing the listeners drops the anonymous listeners from the views, since those
        // listeners reference the activity.
        viewIvResourceClose.setOnClickListener(null);
        viewIvResourceClose = null;
        viewClBottomLayout.setOnClickListener(null);
        viewClBottomLayout = null;
        viewBtnImportGo.setOnClickListener(null);
        viewBtnImportGo = null;
    }
}

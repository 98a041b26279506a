/*
 * Connects the views in ProjectListActivity's layout to its fields and sends clicks on the batch
 * icon, the batch delete button and the close icon to its onClickEvent. The constructor does all
 * the lookups and installs the listeners, and unbind undoes them. It must run before the activity
 * touches those fields.
 */
package com.cydalin.videap.module.project;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;

public class ProjectListActivity_ViewBinding implements Unbinder {
  private ProjectListActivity target;

  /**
   * Listener holders are kept so unbind can detach the click listeners it added.
   */
  private View batchItemView;

  private View batchDeleteView;

  private View listCloseView;

  public ProjectListActivity_ViewBinding(final ProjectListActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail at bind time if the layout lacks an id, naming the field in
    // the message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_project_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_batch_item, "field 'iv_batch_item' and method 'onClickEvent'");
    target.iv_batch_item = Utils.castView(view, R.id.iv_batch_item, "field 'iv_batch_item'", ImageView.class);
    batchItemView = view;
    // The debouncing listener drops clicks that arrive too close together, so a double tap does
    // not toggle batch mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_batch_delete, "field 'btn_batch_delete' and method 'onClickEvent'");
    target.btn_batch_delete = Utils.castView(view, R.id.btn_batch_delete, "field 'btn_batch_delete'", Button.class);
    batchDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // The close icon gets only a click listener and no field in the activity.
    view = Utils.findRequiredView(source, R.id.iv_list_close, "method 'onClickEvent'");
    listCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectListActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.iv_batch_item = null;
    target.btn_batch_delete = null;

    batchItemView.setOnClickListener(null);
    batchItemView = null;
    batchDeleteView.setOnClickListener(null);
    batchDeleteView = null;
    listCloseView.setOnClickListener(null);
    listCloseView = null;
  }
}

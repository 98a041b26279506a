/*
 * Binds StockFragment's tab indicator and view pager from its layout by id, failing at
 * construction if either is missing or of another type; unbind clears both fields.
 */
package com.cydalin.edit.ui.resource;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class StockFragment_ViewBinding implements Unbinder {
  public StockFragment target;

  public StockFragment_ViewBinding(StockFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_resource_layout, "field 'tabLayout'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    StockFragment target = this.target;
    // Only one unbind is allowed; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}

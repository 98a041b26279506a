/*
 * Binds the music resource activity's close icon, tab strip and pager from an inflated view tree
 * into the activity's fields, and routes close-icon clicks to the activity's click handler through
 * a debouncing listener. The constructor does all the binding, and unbind clears it once.
 */
package com.cydalin.videap.module.edit.music;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;
import com.cydalin.videap.module.view.TabChangeViewPager;

public class MusicResourceActivity_ViewBinding implements Unbinder {
  private MusicResourceActivity target;

  private View closeView;

  public MusicResourceActivity_ViewBinding(final MusicResourceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_music_close, "field 'ivClose' and method 'onClickEvent'");
    target.ivClose = Utils.castView(view, R.id.iv_music_close, "field 'ivClose'", AppCompatImageView.class);
    // Kept so unbind can remove the click listener after the activity's field has been nulled.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_music_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_list, "field 'viewPager'", TabChangeViewPager.class);
  }

  @Override
  public void unbind() {
    MusicResourceActivity target = this.target;
    // A second unbind call finds the target already nulled and throws instead of silently
    // succeeding.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivClose = null;
    target.tabLayout = null;
    target.viewPager = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}

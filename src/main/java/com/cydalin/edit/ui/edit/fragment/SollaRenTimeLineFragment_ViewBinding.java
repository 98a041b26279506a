/*
 * Binds the timeline fragment's layout views into its public fields and routes clicks on the
 * add-resource icon to clickAddResource through a debouncing listener. unbind nulls those fields
 * and removes the click listener. A second call to unbind throws, because the target is cleared on
 * the first.
 */
package com.cydalin.edit.ui.edit.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.ui.TimeLineView;

public class SollaRenTimeLineFragment_ViewBinding implements Unbinder {
  public SollaRenTimeLineFragment target;

  /**
   * Kept so unbind can detach the click listener after the target's field is nulled.
   */
  public View addResourceView;

  public SollaRenTimeLineFragment_ViewBinding(final SollaRenTimeLineFragment target,
      View source) {
    this.target = target;

    View view;
    target.timeLineView = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timeLineView'", TimeLineView.class);
    target.tvVideoProgress = Utils.findRequiredViewAsType(source, R.id.tvVideoProgress, "field 'tvVideoProgress'", TextView.class);
    // One lookup serves both the field and the click target, so its description names both.
    view = Utils.findRequiredView(source, R.id.ivAddResource, "field 'ivAddResource' and method 'clickAddResource'");
    target.ivAddResource = Utils.castView(view, R.id.ivAddResource, "field 'ivAddResource'", AppCompatImageView.class);
    addResourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddResource();
      }
    });
    target.mIvDel = Utils.findRequiredViewAsType(source, R.id.iv_timeline_delete, "field 'mIvDel'", ImageView.class);
  }

  @Override
  public void unbind() {
    SollaRenTimeLineFragment target = this.target;
    // A second call to unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLineView = null;
    target.tvVideoProgress = null;
    target.ivAddResource = null;
    target.mIvDel = null;

    addResourceView.setOnClickListener(null);
    addResourceView = null;
  }
}

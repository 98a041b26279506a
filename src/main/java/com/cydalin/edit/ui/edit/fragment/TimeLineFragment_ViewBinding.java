/*
 * Connects TimeLineFragment to its layout. The constructor finds the timeline, progress text,
 * add-resource button and delete icon by id and stores them in the fragment's fields. It also
 * gives the button a debounced click that calls clickAddResource, and unbind clears all of this.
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

public class TimeLineFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, so a second unbind finds it null and throws.
   */
  public TimeLineFragment target;

  public View addResourceView;

  public TimeLineFragment_ViewBinding(final TimeLineFragment target, View source) {
    this.target = target;

    View view;
    target.timeLineView = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timeLineView'", TimeLineView.class);
    target.tvVideoProgress = Utils.findRequiredViewAsType(source, R.id.tvVideoProgress, "field 'tvVideoProgress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivAddResource, "field 'ivAddResource' and method 'clickAddResource'");
    target.ivAddResource = Utils.castView(view, R.id.ivAddResource, "field 'ivAddResource'", AppCompatImageView.class);
    addResourceView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddResource();
      }
    });
    target.mIvDel = Utils.findRequiredViewAsType(source, R.id.iv_timeline_delete, "field 'mIvDel'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimeLineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLineView = null;
    target.tvVideoProgress = null;
    target.ivAddResource = null;
    target.mIvDel = null;

    // Removing the listener releases the click handler, which holds the fragment.
    addResourceView.setOnClickListener(null);
    addResourceView = null;
  }
}

/*
 * Binds ProjectClassifyFragment's list, create-entry container and label to its fields, and sends
 * clicks on the create button to onClickEvent through a debouncing listener. unbind clears those
 * fields and the listener, and throws if called twice.
 */
package com.cydalin.project;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProjectClassifyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a repeated unbind throw.
   */
  public ProjectClassifyFragment target;

  public View viewIvCreateProject;

  public ProjectClassifyFragment_ViewBinding(final ProjectClassifyFragment target, View source) {
    this.target = target;

    View view;
    target.mRvClassifyProject = Utils.findRequiredViewAsType(source, R.id.rv_classify_project, "field 'mRvClassifyProject'", RecyclerView.class);
    target.mRlCreateProject = Utils.findRequiredViewAsType(source, R.id.rl_create_project, "field 'mRlCreateProject'", RelativeLayout.class);
    target.mTvCreateProject = Utils.findRequiredViewAsType(source, R.id.tv_create_project, "field 'mTvCreateProject'", TextView.class);
    // The create button is not a field of the fragment; it is kept only here so its listener can
    // be removed.
    view = Utils.findRequiredView(source, R.id.iv_create_project, "method 'onClickEvent'");
    viewIvCreateProject = view;
    // Quick repeated taps are dropped by the debouncing listener before they reach onClickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before anything else, so any later call fails at the guard above.
    this.target = null;

    target.mRvClassifyProject = null;
    target.mRlCreateProject = null;
    target.mTvCreateProject = null;

    // Detaching the listener drops its reference to the fragment.
    viewIvCreateProject.setOnClickListener(null);
    viewIvCreateProject = null;
  }
}

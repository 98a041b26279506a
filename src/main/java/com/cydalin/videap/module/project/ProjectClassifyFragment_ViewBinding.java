/*
 * Connects ProjectClassifyFragment's view fields and its click handler to the views in source, and
 * undoes this in unbind. The constructor looks up three required views by id and assigns them to
 * the fragment. It also sends clicks on iv_create_project to onClickEvent through a
 * DebouncingOnClickListener. unbind works once; a second call throws IllegalStateException.
 */
package com.cydalin.videap.module.project;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class ProjectClassifyFragment_ViewBinding implements Unbinder {
  private ProjectClassifyFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View createProjectView;

  public ProjectClassifyFragment_ViewBinding(ProjectClassifyFragment fragment, View source) {
    target = fragment;

    fragment.rv_classify_project = Utils.findRequiredViewAsType(source, R.id.rv_classify_project, "field 'rv_classify_project'", RecyclerView.class);
    fragment.rl_create_project = Utils.findRequiredViewAsType(source, R.id.rl_create_project, "field 'rl_create_project'", RelativeLayout.class);
    fragment.tv_create_project = Utils.findRequiredViewAsType(source, R.id.tv_create_project, "field 'tv_create_project'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_create_project, "method 'onClickEvent'");
    createProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes any later unbind call fail fast instead of clearing fields
    // twice.
    ProjectClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_classify_project = null;
    target.rl_create_project = null;
    target.tv_create_project = null;

    createProjectView.setOnClickListener(null);
    createProjectView = null;
  }
}

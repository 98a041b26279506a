/*
 * Binds the dialog's views by id and routes clicks on the video, play, cancel and confirm views to
 * onClickEvent. Each listener is a debouncing one, so rapid repeated taps are dropped. unbind
 * clears the fields it set and detaches the listeners, and it may be called only once.
 */
package com.cydalin.resource;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.resource.view.TrimTimelineBar;

public class TrimVideoFragmentDialog_ViewBinding implements Unbinder {
  public TrimVideoFragmentDialog target;

  public View viewPreviewMediaVideo;

  public View viewControllerPlay;

  public View viewPreviewCancel;

  public View viewPreviewConfirm;

  public TrimVideoFragmentDialog_ViewBinding(final TrimVideoFragmentDialog target, View source) {
    this.target = target;

    View view;
    // A required view that is missing from the layout raises an exception naming the field and
    // method, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.preview_media_video, "field 'previewMediaVideo' and method 'onClickEvent'");
    target.previewMediaVideo = Utils.castView(view, R.id.preview_media_video, "field 'previewMediaVideo'", TextureView.class);
    viewPreviewMediaVideo = view;
    // Tapping the video surface pauses playback through onClickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    target.tv_controller_time = Utils.findRequiredViewAsType(source, R.id.tv_controller_time, "field 'tv_controller_time'", TextView.class);
    target.trimTimelineBar = Utils.findRequiredViewAsType(source, R.id.trim_time_line_bar, "field 'trimTimelineBar'", TrimTimelineBar.class);
    target.cutFrameRecycle = Utils.findRequiredViewAsType(source, R.id.cut_frame_recycle, "field 'cutFrameRecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_controller_play, "field 'ivControllerPlay' and method 'onClickEvent'");
    target.ivControllerPlay = Utils.castView(view, R.id.iv_controller_play, "field 'ivControllerPlay'", ImageView.class);
    viewControllerPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_cancel, "method 'onClickEvent'");
    viewPreviewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_confirm, "method 'onClickEvent'");
    viewPreviewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  /**
   * Clearing target first makes a second call fail fast with IllegalStateException rather than
   * nulling fields twice.
   */
  @Override
  public void unbind() {
    TrimVideoFragmentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewMediaVideo = null;
    target.tv_controller_time = null;
    target.trimTimelineBar = null;
    target.cutFrameRecycle = null;
    target.ivControllerPlay = null;

    // Listeners are removed so the views no longer hold a reference back to the dialog.
    viewPreviewMediaVideo.setOnClickListener(null);
    viewPreviewMediaVideo = null;
    viewControllerPlay.setOnClickListener(null);
    viewControllerPlay = null;
    viewPreviewCancel.setOnClickListener(null);
    viewPreviewCancel = null;
    viewPreviewConfirm.setOnClickListener(null);
    viewPreviewConfirm = null;
  }
}

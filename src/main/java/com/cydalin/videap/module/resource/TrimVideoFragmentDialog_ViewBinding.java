/*
 * Binds the dialog's views to its fields and routes their clicks to onClickEvent, keeping
 * references so unbind can undo it. ButterKnife.bind in onCreateView creates this binding. The
 * constructor looks up each id in the inflated layout. unbind nulls the dialog's fields and
 * detaches the four listeners, and it may run only once.
 */
package com.cydalin.videap.module.resource;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;
import com.cydalin.videap.module.resource.view.TrimTimelineBar;

public class TrimVideoFragmentDialog_ViewBinding implements Unbinder {
  private TrimVideoFragmentDialog target;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View previewMediaVideoView;

  private View ivControllerPlayView;

  private View ivPreviewConfirmView;

  private View ivPreviewCancelView;

  public TrimVideoFragmentDialog_ViewBinding(final TrimVideoFragmentDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description string if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.preview_media_video, "field 'previewMediaVideo' and method 'onClickEvent'");
    target.previewMediaVideo = Utils.a(view, R.id.preview_media_video, "field 'previewMediaVideo'", TextureView.class);
    previewMediaVideoView = view;
    // The debouncing listener guards against rapid repeat clicks before passing the view to the
    // dialog's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.tv_controller_time = Utils.b(source, R.id.tv_controller_time, "field 'tv_controller_time'", TextView.class);
    target.trimTimelineBar = Utils.b(source, R.id.trim_time_line_bar, "field 'trimTimelineBar'", TrimTimelineBar.class);
    target.cutFrameRecycle = Utils.b(source, R.id.cut_frame_recycle, "field 'cutFrameRecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_controller_play, "field 'ivControllerPlay' and method 'onClickEvent'");
    target.ivControllerPlay = Utils.a(view, R.id.iv_controller_play, "field 'ivControllerPlay'", ImageView.class);
    ivControllerPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_confirm, "field 'iv_preview_confirm' and method 'onClickEvent'");
    target.iv_preview_confirm = Utils.a(view, R.id.iv_preview_confirm, "field 'iv_preview_confirm'", Button.class);
    ivPreviewConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // The cancel button has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.iv_preview_cancel, "method 'onClickEvent'");
    ivPreviewCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TrimVideoFragmentDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewMediaVideo = null;
    target.tv_controller_time = null;
    target.trimTimelineBar = null;
    target.cutFrameRecycle = null;
    target.ivControllerPlay = null;
    target.iv_preview_confirm = null;

    // Listeners are removed so the views no longer hold a reference to the dialog.
    previewMediaVideoView.setOnClickListener(null);
    previewMediaVideoView = null;
    ivControllerPlayView.setOnClickListener(null);
    ivControllerPlayView = null;
    ivPreviewConfirmView.setOnClickListener(null);
    ivPreviewConfirmView = null;
    ivPreviewCancelView.setOnClickListener(null);
    ivPreviewCancelView = null;
  }
}

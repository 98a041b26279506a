/*
 * Binds TrimVideoDialog's views by id and sends clicks on the video, play button, re-select
 * button, cancel and confirm to its onClickEvent. The constructor assigns the dialog's view fields
 * and remembers each clickable view, and unbind clears both. Each click goes through a debouncing
 * listener, so a click that closely follows another is dropped. unbind may run once only; a second
 * call throws.
 */
package com.cydalin.edit.ui.resource;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.view.TrimTimelineBar;

public class TrimVideoDialog_ViewBinding implements Unbinder {
  public TrimVideoDialog target;

  /**
   * Clickable views are kept here so unbind can remove their listeners.
   */
  public View viewPreviewMediaVideo;

  public View viewControllerPlay;

  public View viewTemplateReSelect;

  public View viewPreviewCancel;

  public View viewPreviewConfirm;

  @UiThread
  public TrimVideoDialog_ViewBinding(TrimVideoDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.preview_media_video, "field 'previewMediaVideo' and method 'onClickEvent'");
    target.previewMediaVideo = Utils.castView(view, R.id.preview_media_video, "field 'previewMediaVideo'", TextureView.class);
    viewPreviewMediaVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickEvent(view);
      }
    });
    // Views that are not clicked are found and cast in one step.
    target.tv_controller_time = Utils.findRequiredViewAsType(source, R.id.tv_controller_time, "field 'tv_controller_time'", TextView.class);
    target.trimTimelineBar = Utils.findRequiredViewAsType(source, R.id.trim_time_line_bar, "field 'trimTimelineBar'", TrimTimelineBar.class);
    target.cutFrameRecycle = Utils.findRequiredViewAsType(source, R.id.cut_frame_recycle, "field 'cutFrameRecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_controller_play, "field 'ivControllerPlay' and method 'onClickEvent'");
    target.ivControllerPlay = Utils.castView(view, R.id.iv_controller_play, "field 'ivControllerPlay'", ImageView.class);
    viewControllerPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickEvent(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_template_re_select, "field 'btn_template_re_select' and method 'onClickEvent'");
    target.btn_template_re_select = Utils.castView(view, R.id.btn_template_re_select, "field 'btn_template_re_select'", Button.class);
    viewTemplateReSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickEvent(view);
      }
    });
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_trim_time_tips, "field 'mTvTips'", AppCompatTextView.class);
    // Cancel and confirm have no field in the dialog; only their listener is set.
    view = Utils.findRequiredView(source, R.id.iv_preview_cancel, "method 'onClickEvent'");
    viewPreviewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickEvent(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_preview_confirm, "method 'onClickEvent'");
    viewPreviewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickEvent(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrimVideoDialog target = this.target;
    // Clearing target first makes any later call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewMediaVideo = null;
    target.tv_controller_time = null;
    target.trimTimelineBar = null;
    target.cutFrameRecycle = null;
    target.ivControllerPlay = null;
    target.btn_template_re_select = null;
    target.mTvTips = null;

    // Removing the listeners stops clicks from reaching the dialog after unbinding.
    viewPreviewMediaVideo.setOnClickListener(null);
    viewPreviewMediaVideo = null;
    viewControllerPlay.setOnClickListener(null);
    viewControllerPlay = null;
    viewTemplateReSelect.setOnClickListener(null);
    viewTemplateReSelect = null;
    viewPreviewCancel.setOnClickListener(null);
    viewPreviewCancel = null;
    viewPreviewConfirm.setOnClickListener(null);
    viewPreviewConfirm = null;
  }
}

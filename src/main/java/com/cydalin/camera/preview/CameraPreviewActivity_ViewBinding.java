/*
 * Binds the preview activity's views by id from the source view and attaches click listeners. The
 * export, edit, save, play and exit views all send clicks to the activity's onClick. Those clicks
 * pass through a debouncing listener first. The clickable views are kept so that unbind can remove
 * their listeners. Unbind also sets the activity's view fields back to null.
 */
package com.cydalin.camera.preview;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.camera.R;

public class CameraPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call then throws.
   */
  public CameraPreviewActivity target;

  public View viewExport;

  public View viewEdit;

  public View viewSave;

  public View viewPlay;

  public View viewExit;

  /**
   * Every lookup is a required one, so a layout missing any of these ids fails while binding,
   * before any listener is attached.
   */
  public CameraPreviewActivity_ViewBinding(final CameraPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_progress_content, "field 'mLlContent'", LinearLayout.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'mVideoLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_camera_preview_export, "field 'mBtExport' and method 'onClick'");
    target.mBtExport = Utils.castView(view, R.id.bt_camera_preview_export, "field 'mBtExport'", Button.class);
    viewExport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_camera_preview_edit, "field 'mBtEdit' and method 'onClick'");
    target.mBtEdit = Utils.castView(view, R.id.bt_camera_preview_edit, "field 'mBtEdit'", Button.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_camera_preview_save, "field 'mBtSave' and method 'onClick'");
    target.mBtSave = Utils.castView(view, R.id.bt_camera_preview_save, "field 'mBtSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mCompilePage = Utils.findRequiredViewAsType(source, R.id.compilePage, "field 'mCompilePage'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onClick'");
    target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'mTvTimeStart'", TextView.class);
    target.mTvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'mTvTimeEnd'", TextView.class);
    target.mSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'mSbProgress'", SeekBar.class);
    target.mFlPhoto = Utils.findRequiredViewAsType(source, R.id.fl_photo, "field 'mFlPhoto'", FrameLayout.class);
    target.mIvPhotos = Utils.findRequiredViewAsType(source, R.id.iv_photos, "field 'mIvPhotos'", ImageView.class);
    // The exit view is only given a click listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_exit, "method 'onClick'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CameraPreviewActivity target = this.target;
    // Guards against a second unbind, which would otherwise call methods on the view fields it has
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlContent = null;
    target.mVideoLayout = null;
    target.mBtExport = null;
    target.mBtEdit = null;
    target.mBtSave = null;
    target.mCompilePage = null;
    target.mIvPlay = null;
    target.mTvTimeStart = null;
    target.mTvTimeEnd = null;
    target.mSbProgress = null;
    target.mFlPhoto = null;
    target.mIvPhotos = null;

    // Listeners are removed before the views are released, so the views no longer send clicks to
    // the activity.
    viewExport.setOnClickListener(null);
    viewExport = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
  }
}

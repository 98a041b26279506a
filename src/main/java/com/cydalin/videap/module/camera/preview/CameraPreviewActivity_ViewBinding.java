/*
 * Binds the layout's views by id into CameraPreviewActivity's twelve view fields and sends clicks
 * on the export, edit, save, play and exit views to the activity's onClick. unbind undoes both. It
 * nulls the target first and throws IllegalStateException if called again after the bindings are
 * cleared.
 */
package com.cydalin.videap.module.camera.preview;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.c;

import com.cydalin.videap.R;

public class CameraPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a repeated unbind is detected.
   */
  private CameraPreviewActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener even after the target's
   * fields are nulled.
   */
  private View viewExport;

  private View viewEdit;

  private View viewSave;

  private View viewPlay;

  private View viewExit;

  public CameraPreviewActivity_ViewBinding(final CameraPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mLlContent = c.b(source, R.id.ll_progress_content, "field 'mLlContent'", LinearLayout.class);
    target.mVideoLayout = c.b(source, R.id.layout_video, "field 'mVideoLayout'", FrameLayout.class);
    // The export view is looked up once and serves as both the mBtExport field and the click
    // source.
    view = c.a(source, R.id.bt_camera_preview_export, "field 'mBtExport' and method 'onClick'");
    target.mBtExport = c.a(view, R.id.bt_camera_preview_export, "field 'mBtExport'", Button.class);
    viewExport = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c.a(source, R.id.bt_camera_preview_edit, "field 'mBtEdit' and method 'onClick'");
    target.mBtEdit = c.a(view, R.id.bt_camera_preview_edit, "field 'mBtEdit'", Button.class);
    viewEdit = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = c.a(source, R.id.bt_camera_preview_save, "field 'mBtSave' and method 'onClick'");
    target.mBtSave = c.a(view, R.id.bt_camera_preview_save, "field 'mBtSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.mCompilePage = c.b(source, R.id.compilePage, "field 'mCompilePage'", RelativeLayout.class);
    view = c.a(source, R.id.iv_play, "field 'mIvPlay' and method 'onClick'");
    target.mIvPlay = c.a(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.mTvTimeStart = c.b(source, R.id.tv_time_start, "field 'mTvTimeStart'", TextView.class);
    target.mTvTimeEnd = c.b(source, R.id.tv_time_end, "field 'mTvTimeEnd'", TextView.class);
    target.mSbProgress = c.b(source, R.id.sb_progress, "field 'mSbProgress'", SeekBar.class);
    target.mFlPhoto = c.b(source, R.id.fl_photo, "field 'mFlPhoto'", FrameLayout.class);
    target.mIvPhotos = c.b(source, R.id.iv_photos, "field 'mIvPhotos'", ImageView.class);
    // The exit view gets only a click listener; there is no matching field on the activity.
    view = c.a(source, R.id.iv_exit, "method 'onClick'");
    viewExit = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CameraPreviewActivity target = this.target;
    // Fails fast on a second call instead of touching fields that are already cleared.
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

    // Removing the listeners stops the views from calling back into the activity after unbinding.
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

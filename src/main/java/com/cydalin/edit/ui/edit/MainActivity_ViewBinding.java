/*
 * Binds a MainActivity to the views of its inflated layout. The constructor looks up the required
 * views under source and assigns them to the activity's fields. It routes clicks on eight views,
 * including the export, tutorial, back, audio-record and close buttons, to the single onClickEvent
 * method. Each of those eight views is also held here. unbind clears their listeners, then nulls
 * the activity's fields and this object's own references. Construct once when the layout is
 * available, and call unbind exactly once.
 */
package com.cydalin.edit.ui.edit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.MainFrameLayout;
import com.cydalin.edit.ui.view.TopToastTextView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Reference to the bound activity, set by the constructor and cleared by unbind; a null value
   * marks the binding as already released.
   */
  public MainActivity target;

  /**
   * Views that received click listeners, retained so unbind can detach them; btn_third_close has
   * no activity field, so viewThirdClose is the only handle to it.
   */
  public View viewThirdClose;

  public View viewSecond;

  public View viewMainBack;

  public View viewAudioRecord;

  public View viewAudioRecordClose;

  public View viewSecondClose;

  public View viewExport;

  public View viewTutorial;

  /**
   * Each lookup throws if its id is missing from source or the view is not of the requested class;
   * the quoted description names the field or method so the failure message points at the binding.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    target.flBlur = Utils.findRequiredViewAsType(source, R.id.fl_blur, "field 'flBlur'", FrameLayout.class);
    target.rvFirstBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_bottom_navigation, "field 'rvFirstBottomNavigation'", RecyclerView.class);
    target.rvSecondBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_second_bottom_navigation, "field 'rvSecondBottomNavigation'", RecyclerView.class);
    target.rvThirdBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_third_bottom_navigation, "field 'rvThirdBottomNavigation'", RecyclerView.class);
    // ll_second is both stored as a field and made clickable, so it is found once untyped, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.ll_second, "field 'llSecond' and method 'onClickEvent'");
    target.llSecond = Utils.castView(view, R.id.ll_second, "field 'llSecond'", LinearLayout.class);
    viewSecond = view;
    // The listener captures the final target parameter and forwards the clicked view, so one
    // onClickEvent method serves all eight clickable views; debouncing drops rapid repeated
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    // llThird is stored but gets no listener, unlike llSecond; it is not tracked for unbind
    // cleanup beyond nulling its field.
    target.llThird = Utils.findRequiredViewAsType(source, R.id.ll_third, "field 'llThird'", LinearLayout.class);
    target.rl_audio_record = Utils.findRequiredViewAsType(source, R.id.rl_audio_record, "field 'rl_audio_record'", RelativeLayout.class);
    target.topToastTextView = Utils.findRequiredViewAsType(source, R.id.tvTopToast, "field 'topToastTextView'", TopToastTextView.class);
    target.tv_filter_name = Utils.findRequiredViewAsType(source, R.id.tv_filter_name, "field 'tv_filter_name'", TextView.class);
    target.player_zone = Utils.findRequiredViewAsType(source, R.id.fl_player_zone, "field 'player_zone'", MainFrameLayout.class);
    target.timeline_container = Utils.findRequiredViewAsType(source, R.id.fl_timeline_container, "field 'timeline_container'", MainFrameLayout.class);
    target.mWatermarkContainer = Utils.findRequiredViewAsType(source, R.id.fl_watermark_container, "field 'mWatermarkContainer'", FrameLayout.class);
    // The export button is typed as AppCompatTextView here; castView throws if the layout's view
    // is of an unrelated class.
    view = Utils.findRequiredView(source, R.id.tv_export, "field 'btn_export' and method 'onClickEvent'");
    target.btn_export = Utils.castView(view, R.id.tv_export, "field 'btn_export'", AppCompatTextView.class);
    viewExport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tutorial, "field 'btn_tutorial' and method 'onClickEvent'");
    target.btn_tutorial = Utils.castView(view, R.id.btn_tutorial, "field 'btn_tutorial'", AppCompatImageView.class);
    viewTutorial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_back, "field 'btn_main_back' and method 'onClickEvent'");
    target.btn_main_back = Utils.castView(view, R.id.btn_main_back, "field 'btn_main_back'", AppCompatImageButton.class);
    viewMainBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_record, "field 'btn_audio_record' and method 'onClickEvent'");
    target.btn_audio_record = Utils.castView(view, R.id.btn_audio_record, "field 'btn_audio_record'", AppCompatImageButton.class);
    viewAudioRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_record_close, "field 'btn_audio_record_close' and method 'onClickEvent'");
    target.btn_audio_record_close = Utils.castView(view, R.id.btn_audio_record_close, "field 'btn_audio_record_close'", AppCompatImageButton.class);
    viewAudioRecordClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_second_close, "field 'btn_second_close' and method 'onClickEvent'");
    target.btn_second_close = Utils.castView(view, R.id.btn_second_close, "field 'btn_second_close'", AppCompatImageButton.class);
    viewSecondClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    // bottomDialogLayout is a plain field lookup; where it falls among the listener setups has no
    // effect, because each lookup is independent.
    target.bottomDialogLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom_dialog, "field 'bottomDialogLayout'", FrameLayout.class);
    // Listener only: the close button of the third panel is not exposed to the activity, so
    // viewThirdClose is its sole reference.
    view = Utils.findRequiredView(source, R.id.btn_third_close, "method 'onClickEvent'");
    viewThirdClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw here rather than
    // dereference views already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty activity fields set in the constructor are nulled, so the activity holds no views
    // once unbound.
    target.clContent = null;
    target.flBlur = null;
    target.rvFirstBottomNavigation = null;
    target.rvSecondBottomNavigation = null;
    target.rvThirdBottomNavigation = null;
    target.llSecond = null;
    target.llThird = null;
    target.rl_audio_record = null;
    target.topToastTextView = null;
    target.tv_filter_name = null;
    target.player_zone = null;
    target.timeline_container = null;
    target.mWatermarkContainer = null;
    target.btn_export = null;
    target.btn_tutorial = null;
    target.btn_main_back = null;
    target.btn_audio_record = null;
    target.btn_audio_record_close = null;
    target.btn_second_close = null;
    target.bottomDialogLayout = null;

    // Each of the eight listeners is removed before its reference is dropped; otherwise the view
    // would still hold the anonymous listener and, through it, the activity.
    viewSecond.setOnClickListener(null);
    viewSecond = null;
    viewExport.setOnClickListener(null);
    viewExport = null;
    viewTutorial.setOnClickListener(null);
    viewTutorial = null;
    viewMainBack.setOnClickListener(null);
    viewMainBack = null;
    viewAudioRecord.setOnClickListener(null);
    viewAudioRecord = null;
    viewAudioRecordClose.setOnClickListener(null);
    viewAudioRecordClose = null;
    viewSecondClose.setOnClickListener(null);
    viewSecondClose = null;
    viewThirdClose.setOnClickListener(null);
    viewThirdClose = null;
  }
}

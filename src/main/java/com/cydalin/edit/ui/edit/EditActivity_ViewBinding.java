/*
 * Binds an EditActivity to the views of its inflated layout. The constructor looks up each
 * required view under source, stores it in the activity's fields, and wires four views to the
 * activity's onClickEvent through debouncing listeners. Those four views are also kept in this
 * object's fields. Later, unbind detaches their listeners and nulls every reference the
 * constructor set. The binding is built once after the layout exists, and unbind succeeds only
 * once.
 */
package com.cydalin.edit.ui.edit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.MainFrameLayout;
import com.cydalin.edit.ui.view.TopToastTextView;

public class EditActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity; it becomes null after unbinding, which is how a
   * repeated unbind call is detected.
   */
  public EditActivity target;

  /**
   * Each view that gets a click listener is remembered so unbind can remove it; for btn_main_back
   * this is the only reference, since the activity has no field for it.
   */
  public View viewMainBack;

  public View viewTryFree;

  public View viewTemplateTipsClose;

  public View viewExport;

  /**
   * Every lookup here is required: a missing id or a view of another class makes the ButterKnife
   * helper throw, with the quoted description in its message, so the layout must contain all these
   * ids.
   */
  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    target.bottomDialogLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom_dialog, "field 'bottomDialogLayout'", FrameLayout.class);
    target.mTimelineContainer = Utils.findRequiredViewAsType(source, R.id.fl_timeline_container, "field 'mTimelineContainer'", MainFrameLayout.class);
    target.rvFirstBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_bottom_navigation, "field 'rvFirstBottomNavigation'", RecyclerView.class);
    target.mFlPlayerZone = Utils.findRequiredViewAsType(source, R.id.fl_player_zone, "field 'mFlPlayerZone'", MainFrameLayout.class);
    target.mLlBottomRoot = Utils.findRequiredViewAsType(source, R.id.ll_bottom_root, "field 'mLlBottomRoot'", LinearLayout.class);
    target.topToastTextView = Utils.findRequiredViewAsType(source, R.id.tvTopToast, "field 'topToastTextView'", TopToastTextView.class);
    target.operationToast = Utils.findRequiredViewAsType(source, R.id.tvOperationToast, "field 'operationToast'", TopToastTextView.class);
    target.mTemplateTipsCl = Utils.findRequiredViewAsType(source, R.id.cl_template_tips, "field 'mTemplateTipsCl'", ConstraintLayout.class);
    target.mTemplateTipsClContent = Utils.findRequiredViewAsType(source, R.id.cl_template_tips_content, "field 'mTemplateTipsClContent'", ConstraintLayout.class);
    target.mTemplateStuckTipsCl = Utils.findRequiredViewAsType(source, R.id.cl_template_stuck_tips, "field 'mTemplateStuckTipsCl'", ConstraintLayout.class);
    // The view is fetched untyped first because it feeds both a typed activity field and a click
    // listener; castView then checks its class against AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.iv_template_tips_close, "field 'mTemplateTipsCloseIv' and method 'onClickEvent'");
    target.mTemplateTipsCloseIv = Utils.castView(view, R.id.iv_template_tips_close, "field 'mTemplateTipsCloseIv'", AppCompatImageView.class);
    viewTemplateTipsClose = view;
    // The anonymous listener captures target, so while attached it keeps the activity reachable
    // from the view; the debouncing base class drops rapid repeat clicks before they reach
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_try_it_free, "field 'mTryFreeLl' and method 'onClickEvent'");
    target.mTryFreeLl = Utils.castView(view, R.id.ll_try_it_free, "field 'mTryFreeLl'", LinearLayout.class);
    viewTryFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    target.mTvTryFree = Utils.findRequiredViewAsType(source, R.id.tv_try_it_free, "field 'mTvTryFree'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_export, "field 'mExportButton' and method 'onClickEvent'");
    target.mExportButton = Utils.castView(view, R.id.tv_export, "field 'mExportButton'", TextView.class);
    viewExport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    // Listener only, with no activity field; onClickEvent receives the clicked view itself, the
    // same as for the other three listeners.
    view = Utils.findRequiredView(source, R.id.btn_main_back, "method 'onClickEvent'");
    viewMainBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    // Because target is cleared on the first call, a second unbind fails here instead of silently
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no views, so any later read of them yields
    // null.
    target.clContent = null;
    target.bottomDialogLayout = null;
    target.mTimelineContainer = null;
    target.rvFirstBottomNavigation = null;
    target.mFlPlayerZone = null;
    target.mLlBottomRoot = null;
    target.topToastTextView = null;
    target.operationToast = null;
    target.mTemplateTipsCl = null;
    target.mTemplateTipsClContent = null;
    target.mTemplateStuckTipsCl = null;
    target.mTemplateTipsCloseIv = null;
    target.mTryFreeLl = null;
    target.mTvTryFree = null;
    target.mExportButton = null;

    // Removing each listener releases the activity reference that the anonymous listener captured,
    // so the views no longer keep the activity alive.
    viewTemplateTipsClose.setOnClickListener(null);
    viewTemplateTipsClose = null;
    viewTryFree.setOnClickListener(null);
    viewTryFree = null;
    viewExport.setOnClickListener(null);
    viewExport = null;
    viewMainBack.setOnClickListener(null);
    viewMainBack = null;
  }
}

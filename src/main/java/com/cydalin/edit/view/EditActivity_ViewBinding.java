/*
 * Binds the edit screen's views into the fields of an EditActivity and routes their clicks to its
 * onViewClick method, then undoes both in unbind. The constructor looks up each view by id under
 * the given root. Views that get a click listener are also kept in this binding's own fields, and
 * unbind uses those fields to detach the listeners. Every listener is a ButterKnife
 * DebouncingOnClickListener that passes the clicked View to target.onViewClick, so that one method
 * tells the clicks apart by view. The constructor runs once, and unbind may be called only once
 * after it: a second call throws IllegalStateException.
 */
package com.cydalin.edit.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.lib_common.module.edit.undo.view.TopToastTextView;
import com.cydalin.lib_common.module.export.ExportSettingView;
import com.cydalin.timeline.TimeLineView;

public class EditActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. unbind sets it to null, and a null value here is
     * how a repeated unbind is detected.
     */
    public EditActivity target;

    /**
     * This field and the fifteen below hold only views that received a click listener, so unbind
     * can later clear those listeners. For the last seven (second close through Giphy menu) these
     * fields are the only references, because those views are not stored on the activity.
     */
    public View viewAudioRecordClose;
    public View viewAudioRecord;
    public View viewExport;
    public View viewExportSetting;
    public View viewBack;
    public View viewMenuCanvas;
    public View viewKeyFrame;
    public View viewProExport;
    public View viewRemoveProAssert;
    public View viewSecondClose;
    public View viewThirdClose;
    public View viewSecondCanvasClose;
    public View viewMenuRatio;
    public View viewSecondStickerClose;
    public View viewMenuSticker;
    public View viewMenuGiphy;

    /**
     * source is the root that every id is searched under. Every lookup is a required one: if an id
     * is missing from the layout, or a view has a different class than its field, construction
     * stops with an exception whose message names the field, and the binding is not created.
     */
    public EditActivity_ViewBinding(final EditActivity target, View source) {
        this.target = target;

        // The quoted description is used only to build that error message; it has no effect when
        // the lookup succeeds.
        target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.layout_base, "field 'mBaseLayout'", ConstraintLayout.class);
        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'mVideoLayout'", FrameLayout.class);
        target.recyclerBottomMenuList = Utils.findRequiredViewAsType(source, R.id.recycler_bottom_menu_list, "field 'recyclerBottomMenuList'", RecyclerView.class);
        // These three menu containers and clSecondMenuSticker are bound as plain View with no
        // cast, so any view class is accepted for these ids.
        target.llSecondMenu = Utils.findRequiredView(source, R.id.ll_second, "field 'llSecondMenu'");
        target.llThirdMenu = Utils.findRequiredView(source, R.id.ll_third, "field 'llThirdMenu'");
        target.llSecondMenuCanvas = Utils.findRequiredView(source, R.id.ll_second_canvas, "field 'llSecondMenuCanvas'");
        target.rvSecondBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_second_bottom_navigation, "field 'rvSecondBottomNavigation'", RecyclerView.class);
        target.rvThirdBottomNavigation = Utils.findRequiredViewAsType(source, R.id.rv_third_bottom_navigation, "field 'rvThirdBottomNavigation'", RecyclerView.class);
        target.timelineView = Utils.findRequiredViewAsType(source, R.id.timelineView, "field 'timelineView'", TimeLineView.class);
        target.clSecondMenuSticker = Utils.findRequiredView(source, R.id.cl_second_sticker, "field 'clSecondMenuSticker'");
        target.rl_audio_record = Utils.findRequiredViewAsType(source, R.id.rl_audio_record, "field 'rl_audio_record'", RelativeLayout.class);
        // Clickable fields follow a fixed pattern. The view is found once, cast to the field's
        // class, saved in a binding field for unbind, and given a listener. The field and the
        // listener share the same View object, and the local variable is reused for each one that
        // follows.
        View view = Utils.findRequiredView(source, R.id.btn_audio_record_close, "field 'btn_audio_record_close' and method 'onViewClick'");
        target.btn_audio_record_close = Utils.castView(view, R.id.btn_audio_record_close, "field 'btn_audio_record_close'", AppCompatImageButton.class);
        viewAudioRecordClose = view;
        // The anonymous listener captures target, so while it is attached the view keeps a
        // reference to the activity. DebouncingOnClickListener drops a second click that arrives
        // before the first has been dispatched, so onViewClick does not run twice for a double
        // tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view, so onViewClick has to branch on its id. Every listener
                // in this constructor calls this same method.
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_audio_record, "field 'btn_audio_record' and method 'onViewClick'");
        target.btn_audio_record = Utils.castView(view, R.id.btn_audio_record, "field 'btn_audio_record'", AppCompatImageButton.class);
        viewAudioRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tv_record_time = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tv_record_time'", AppCompatTextView.class);
        // The id btn_export is stored in mExportBtn, and btn_export_setting below is stored in
        // mBtnExportSetting. When renaming, match the ids to the layout, not to the field names.
        view = Utils.findRequiredView(source, R.id.btn_export, "field 'mExportBtn' and method 'onViewClick'");
        target.mExportBtn = Utils.castView(view, R.id.btn_export, "field 'mExportBtn'", AppCompatButton.class);
        viewExport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_export_setting, "field 'mBtnExportSetting' and method 'onViewClick'");
        target.mBtnExportSetting = Utils.castView(view, R.id.btn_export_setting, "field 'mBtnExportSetting'", AppCompatButton.class);
        viewExportSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The export-setting arrow, panel and toast view are looked up for their fields only and
        // get no listener here.
        target.mIvExportSettingDown = Utils.findRequiredViewAsType(source, R.id.iv_export_setting_down, "field 'mIvExportSettingDown'", ImageView.class);
        target.mExportSettingView = Utils.findRequiredViewAsType(source, R.id.export_setting_view, "field 'mExportSettingView'", ExportSettingView.class);
        target.mToastTextView = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'mToastTextView'", TopToastTextView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackBtn' and method 'onViewClick'");
        target.mBackBtn = Utils.castView(view, R.id.btn_back, "field 'mBackBtn'", Button.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_menu_canvas, "field 'tvMenuCanvas' and method 'onViewClick'");
        target.tvMenuCanvas = Utils.castView(view, R.id.tv_menu_canvas, "field 'tvMenuCanvas'", TextView.class);
        viewMenuCanvas = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_key_frame, "field 'ivKeyFrame' and method 'onViewClick'");
        target.ivKeyFrame = Utils.castView(view, R.id.iv_key_frame, "field 'ivKeyFrame'", ImageView.class);
        viewKeyFrame = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The id btn_remove_pro_export is stored in the field mProExportBtn, while
        // btn_remove_pro_assert goes to mBtnRemoveProAssert. The ids and field names do not match
        // one to one.
        view = Utils.findRequiredView(source, R.id.btn_remove_pro_export, "field 'mProExportBtn' and method 'onViewClick'");
        target.mProExportBtn = Utils.castView(view, R.id.btn_remove_pro_export, "field 'mProExportBtn'", AppCompatButton.class);
        viewProExport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_remove_pro_assert, "field 'mBtnRemoveProAssert' and method 'onViewClick'");
        target.mBtnRemoveProAssert = Utils.castView(view, R.id.btn_remove_pro_assert, "field 'mBtnRemoveProAssert'", AppCompatButton.class);
        viewRemoveProAssert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.mLayoutEditExportTop = Utils.findRequiredViewAsType(source, R.id.layout_edit_export_top, "field 'mLayoutEditExportTop'", ConstraintLayout.class);
        target.mLayoutEditRemovePro = Utils.findRequiredViewAsType(source, R.id.layout_edit_remove_pro, "field 'mLayoutEditRemovePro'", ConstraintLayout.class);
        // From here on, views are bound for their click handler only. The description mentions
        // just the method, and nothing is assigned on target.
        viewSecondClose = Utils.findRequiredView(source, R.id.btn_second_close, "method 'onViewClick'");
        viewSecondClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        viewThirdClose = Utils.findRequiredView(source, R.id.btn_third_close, "method 'onViewClick'");
        viewThirdClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        viewSecondCanvasClose = Utils.findRequiredView(source, R.id.btn_second_canvas_close, "method 'onViewClick'");
        viewSecondCanvasClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        viewMenuRatio = Utils.findRequiredView(source, R.id.tv_menu_ratio, "method 'onViewClick'");
        viewMenuRatio.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        viewSecondStickerClose = Utils.findRequiredView(source, R.id.btn_second_sticker_close, "method 'onViewClick'");
        viewSecondStickerClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        viewMenuSticker = Utils.findRequiredView(source, R.id.tv_menu_sticker, "method 'onViewClick'");
        viewMenuSticker.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // This is the last lookup. If it throws, the listeners attached above stay on their views,
        // because no binding object exists to unbind them.
        viewMenuGiphy = Utils.findRequiredView(source, R.id.tv_menu_giphy, "method 'onViewClick'");
        viewMenuGiphy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Releases everything the constructor attached. It must follow a completed constructor, since
     * every stored view field is dereferenced without a null check.
     */
    @Override
    public void unbind() {
        EditActivity editActivity = target;
        // A second call finds target already null and throws instead of clearing anything twice.
        if (editActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the activity's fields, through the local editActivity copy.
        // Even so, any exception thrown later in this method still leaves the binding marked as
        // cleared.
        target = null;
        // Each activity field assigned in the constructor is set back to null here, so after
        // unbind the activity holds no views from this layout.
        editActivity.mBaseLayout = null;
        editActivity.mVideoLayout = null;
        editActivity.recyclerBottomMenuList = null;
        editActivity.llSecondMenu = null;
        editActivity.llThirdMenu = null;
        editActivity.llSecondMenuCanvas = null;
        editActivity.rvSecondBottomNavigation = null;
        editActivity.rvThirdBottomNavigation = null;
        editActivity.timelineView = null;
        editActivity.clSecondMenuSticker = null;
        editActivity.rl_audio_record = null;
        editActivity.btn_audio_record_close = null;
        editActivity.btn_audio_record = null;
        editActivity.tv_record_time = null;
        editActivity.mExportBtn = null;
        editActivity.mBtnExportSetting = null;
        editActivity.mIvExportSettingDown = null;
        editActivity.mExportSettingView = null;
        editActivity.mToastTextView = null;
        editActivity.mBackBtn = null;
        editActivity.tvMenuCanvas = null;
        editActivity.ivKeyFrame = null;
        editActivity.mProExportBtn = null;
        editActivity.mBtnRemoveProAssert = null;
        editActivity.mLayoutEditExportTop = null;
        editActivity.mLayoutEditRemovePro = null;
        // Removing each listener drops the closure that refers to the activity, so the views no
        // longer keep it reachable. The binding's own field is then nulled as well.
        viewAudioRecordClose.setOnClickListener(null);
        viewAudioRecordClose = null;
        viewAudioRecord.setOnClickListener(null);
        viewAudioRecord = null;
        viewExport.setOnClickListener(null);
        viewExport = null;
        viewExportSetting.setOnClickListener(null);
        viewExportSetting = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewMenuCanvas.setOnClickListener(null);
        viewMenuCanvas = null;
        viewKeyFrame.setOnClickListener(null);
        viewKeyFrame = null;
        viewProExport.setOnClickListener(null);
        viewProExport = null;
        viewRemoveProAssert.setOnClickListener(null);
        viewRemoveProAssert = null;
        viewSecondClose.setOnClickListener(null);
        viewSecondClose = null;
        viewThirdClose.setOnClickListener(null);
        viewThirdClose = null;
        viewSecondCanvasClose.setOnClickListener(null);
        viewSecondCanvasClose = null;
        viewMenuRatio.setOnClickListener(null);
        viewMenuRatio = null;
        viewSecondStickerClose.setOnClickListener(null);
        viewSecondStickerClose = null;
        viewMenuSticker.setOnClickListener(null);
        viewMenuSticker = null;
        viewMenuGiphy.setOnClickListener(null);
        viewMenuGiphy = null;
    }
}

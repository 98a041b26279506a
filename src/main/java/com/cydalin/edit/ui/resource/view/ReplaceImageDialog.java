/*
 * Dialog built on BaseBottomDialog that previews one media resource's image and lets the user
 * confirm it or, in the replace modes, pick another. initData reads typeDialog and
 * mediaResourceInfo, so setDialogType and setMediaInfo only take effect if called before it runs,
 * and a missing media makes the dialog close itself. The view fields are filled by
 * ReplaceImageDialog_ViewBinding, which also routes the three buttons to onClick.
 */
package com.cydalin.edit.ui.resource.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.edit.ui.view.BaseBottomDialog;

import app.common.ScreenUtils;
import render.surface.image.ImageLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ReplaceImageDialog extends BaseBottomDialog {

    /**
     * 模板新增时
     */
    public static final String TYPE_TEMPLATE_ADD = "template_add";

    /**
     * 模板更换画面时候
     */
    public static final String TYPE_TEMPLATE_REPLACE = "template_replace";
    /**
     * Defaults to the add mode, in which the re-select button is hidden.
     */
    public String typeDialog = TYPE_TEMPLATE_ADD;

    public ImageView iv_replace_image;
    public Button btn_template_re_select;
    public ConfirmReplaceListener confirmReplaceListener;
    public MediaResourceInfo mediaResourceInfo;

    /**
     * 获取当前页面实例
     *
     * @return 页面实例
     */
    public static ReplaceImageDialog newInstance() {

        return new ReplaceImageDialog();
    }

    @Override
    public int getDialogY() {
        return 0;
    }

    @Override
    public int getDialogHeight() {
        // Nearly full-screen height: the real screen height minus 40 dp, e.g. a 2400 px screen at
        // density 3 gives 2400 - 120 = 2280 px.
        Context context = requireContext();

        return ScreenUtils.getRealScreenHeight(context) - ScreenUtils.dpToPxInt(context, 40);
    }

    @Override
    public boolean isNoBackGround() {
        return false;
    }

    @Override
    public void initContentView(View contentView) {
        ScreenUtils.resetNavigationBar(getDialog().getWindow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_preview_image;
    }

    @Override
    public void initData() {
        // typeDialog must be non-null because equals is called on it; "splicing_replace" also
        // shows the re-select button, and any other value leaves the layout's visibility as is.
        if (typeDialog.equals(TYPE_TEMPLATE_ADD)) {
            btn_template_re_select.setVisibility(View.GONE);
        } else if (typeDialog.equals(TYPE_TEMPLATE_REPLACE)
                || typeDialog.equals("splicing_replace")) {
            btn_template_re_select.setVisibility(View.VISIBLE);
        }
        Context context = getContext();
        if (context != null && mediaResourceInfo != null) {
            // Loads from the resource path with Glide's DiskCacheStrategy.RESOURCE, caching only
            // the decoded result on disk.
            ImageLoader
                    .with(context)
                    .load(mediaResourceInfo.path)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(iv_replace_image);
        } else {
            // With no context or no media there is nothing to preview.
            dismiss();
        }
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        int clickId = view.getId();
        if (clickId == R.id.iv_preview_cancel) {
            dismiss();
        } else if (clickId == R.id.iv_preview_confirm) {
            // Confirming does not dismiss here; closing is left to the listener or the user.
            if (confirmReplaceListener != null) {
                confirmReplaceListener.onReplaceConfirmed(mediaResourceInfo);
            }
        } else if (clickId == R.id.btn_template_re_select) {
            if ("template_replace".equals(typeDialog)) {
                // Passes the clip's own length as the trim limit, e.g. startUs 1000000 and endUs
                // 4500000 give 3500000; mediaResourceInfo must be non-null on this path.
                long duration = mediaResourceInfo.endUs - mediaResourceInfo.startUs;
                AddResourceActivity.startWithTrimLimit(getActivity(), duration);
            } else if ("splicing_replace".equals(typeDialog)) {
                AddResourceActivity.startTemplateForResult(getActivity());
            }

        }
        // Every click, whatever its id, is reported to the analytics auto-track helper after
        // handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setDialogType(String type) {
        typeDialog = type;
    }

    public void setMediaInfo(MediaResourceInfo mediaResourceInfo) {
        this.mediaResourceInfo = mediaResourceInfo;
    }

    public void setConfirmReplaceListener(ConfirmReplaceListener confirmListener) {
        this.confirmReplaceListener = confirmListener;
    }

    public interface ConfirmReplaceListener {

        void onReplaceConfirmed(MediaResourceInfo mediaResourceInfo);
    }
}

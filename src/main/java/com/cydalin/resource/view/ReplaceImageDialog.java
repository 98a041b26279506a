/*
 * Shows a bottom dialog previewing one media item's image, with cancel, confirm and re-select
 * controls whose clicks all reach onClick. Callers set the item, the dialog type and a
 * ConfirmListener through the setters. initData then reads those fields to pick the re-select
 * button's visibility and to load the image from the item's path.
 */
package com.cydalin.resource.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.lib_common.module.dialog.BaseBottomDialog;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.resource.R;

import h.d.a.p.p.j_2;
import h.j.c.f.ImageLoader;
import h.o.f.c.StatusBarUtils;

public class ReplaceImageDialog extends BaseBottomDialog {
    public static final String TYPE_TEMPLATE_REPLACE = "template_replace";
    public static final String TYPE_TEMPLATE_ADD = "template_add";

    public ImageView iv_replace_image;
    public MediaResourceInfo mediaResourceInfo;
    public ConfirmListener confirmReplaceListener;
    /**
     * Defaults to the add type, which hides the re-select button. Only the two TYPE_ constants
     * change its visibility; any other string leaves the layout's own setting.
     */
    public String typeDialog = TYPE_TEMPLATE_ADD;
    public Button btn_template_re_select;

    public ReplaceImageDialog() {

    }

    public static ReplaceImageDialog newInstance() {
        return new ReplaceImageDialog();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_preview_image;
    }

    @Override
    public void initData() {
        if (typeDialog.equals(TYPE_TEMPLATE_ADD)) {
            btn_template_re_select.setVisibility(View.GONE);
        } else if (typeDialog.equals(TYPE_TEMPLATE_REPLACE)) {
            btn_template_re_select.setVisibility(View.VISIBLE);

        }
        Context context = this.getContext();
        // Without a context or an item there is nothing to load into, so the dialog closes itself
        // and skips the image load.
        if (null == context || null == mediaResourceInfo) {
            this.dismiss();
            return;
        }
        ImageLoader.with(context)
                .load(mediaResourceInfo.path)
                .diskCacheStrategy(j_2.c_3)
                .into(iv_replace_image);
    }

    @Override
    public void initView() {
        StatusBarUtils.setupWindow(getDialog().getWindow());
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Confirm hands the current item to the listener but leaves the dialog open, so closing it
        // is up to the listener. Every click, whichever branch runs, is then reported to the
        // Sensors Data tracker.
        if (id == R.id.iv_preview_cancel) {
            this.dismiss();
        } else if (id == R.id.iv_preview_confirm) {
            if (null != confirmReplaceListener) {
                confirmReplaceListener.onConfirm(mediaResourceInfo);
            }
        } else if (id == R.id.btn_template_re_select) {
            long duration = mediaResourceInfo.endUs - mediaResourceInfo.startUs;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setConfirmReplaceListener(ConfirmListener listener) {
        this.confirmReplaceListener = listener;
    }


    public void setDialogType(String type) {
        this.typeDialog = type;
    }

    public interface ConfirmListener {
        void onConfirm(MediaResourceInfo resourceInfo);
    }

    public void setMediaInfo(MediaResourceInfo info) {
        this.mediaResourceInfo = info;
    }
}

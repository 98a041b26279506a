/*
 * Bottom dialog that previews one media item and reports confirmation to a listener. The caller
 * creates it with newInstance and then sets the media item, dialog type and listener before the
 * dialog builds its view, because initData reads them then. In add mode the re-select button is
 * hidden, and in replace mode it is shown. The generated binding routes clicks on the three views
 * to onClick.
 */
package com.cydalin.videap.module.resource.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.p.j_2;
import com.veltatix.sdk.imageload.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.module.dialog.BaseBottomDialog;
import com.cydalin.videap.module.resource.resource.MediaItem;

public class ReplaceImageDialog extends BaseBottomDialog {
    public static final String TYPE_TEMPLATE_REPLACE = "template_replace";
    public static final String TYPE_TEMPLATE_ADD = "template_add";
    ImageView iv_replace_image;
    Button btn_template_re_select;
    private MediaItem mediaResourceInfo;
    /**
     * Defaults to add mode. A value equal to neither constant leaves the button as the layout
     * declares it.
     */
    private String typeDialog = TYPE_TEMPLATE_ADD;
    private ConfirmReplaceListener confirmReplaceListener;

    public static ReplaceImageDialog newInstance() {
        return new ReplaceImageDialog();
    }

    /**
     * Must be set before initData runs; if it is still null at that point, the dialog dismisses
     * itself.
     */
    public void setMediaInfo(MediaItem mediaResourceInfo) {
        this.mediaResourceInfo = mediaResourceInfo;
    }

    public void setDialogType(String typeDialog) {
        this.typeDialog = typeDialog;
    }

    @Override
    protected void initView() {
        DpUtil.transparentStatusBar(getDialog().getWindow());
    }

    @Override
    public void initData() {
        // A null passed to setDialogType throws NullPointerException here.
        if (typeDialog.equals(TYPE_TEMPLATE_ADD)) {
            btn_template_re_select.setVisibility(View.GONE);
        } else if (typeDialog.equals(TYPE_TEMPLATE_REPLACE)) {
            btn_template_re_select.setVisibility(View.VISIBLE);

        }
        Context context = getContext();
        if (context != null && mediaResourceInfo != null) {
            // Passes the item's path and the preview image view to the loader chain.
            ImageLoader.with(context).a(mediaResourceInfo.path).a(j_2.d).a(iv_replace_image);
        } else {
            // Without a context or a media item there is nothing to preview, so the dialog closes.
            dismiss();
        }
    }

    public void setConfirmReplaceListener(ConfirmReplaceListener listener) {
        confirmReplaceListener = listener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_preview_image;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_template_re_select:
                long end_time = mediaResourceInfo.endUs;
                long start_time = mediaResourceInfo.startUs;
                break;
            case R.id.iv_preview_cancel:
                dismiss();
                break;
            case R.id.iv_preview_confirm:
                if (confirmReplaceListener != null) {
                    // The dialog does not dismiss itself on confirm; the listener decides whether
                    // to close it.
                    confirmReplaceListener.onConfirm(mediaResourceInfo);
                }
                break;
            default:
                break;
        }
        // Tracking runs after every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ConfirmReplaceListener {
        void onConfirm(MediaItem mediaResourceInfo);
    }
}

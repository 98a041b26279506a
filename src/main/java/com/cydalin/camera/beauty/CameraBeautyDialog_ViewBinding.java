/*
 * Connects three views of the dialog layout (reset, confirm and the content container) to
 * CameraBeautyDialog.onClick through debouncing click listeners, and keeps the views so unbind can
 * detach them. unbind may run only once and clears every reference.
 */
package com.cydalin.camera.beauty;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.camera.R;

public class CameraBeautyDialog_ViewBinding implements Unbinder {
    public CameraBeautyDialog target;

    public View viewTvReset;

    public View viewIvYes;

    public View viewClContent;

    public CameraBeautyDialog_ViewBinding(final CameraBeautyDialog dialog, View source) {
        target = dialog;

        View view;
        // findRequiredView throws if the id is missing from the source layout; the string
        // describes this binding in that error.
        view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
        viewTvReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                dialog.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_yes, "method 'onClick'");
        viewIvYes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                dialog.onClick(clickedView);
            }
        });
        // onClick matches neither the reset id nor the confirm id for this view, so a tap here
        // only reaches the tracking call.
        view = Utils.findRequiredView(source, R.id.cl_content, "method 'onClick'");
        viewClContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                dialog.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewTvReset.setOnClickListener(null);
        viewTvReset = null;
        viewIvYes.setOnClickListener(null);
        viewIvYes = null;
        viewClContent.setOnClickListener(null);
        viewClContent = null;
    }
}

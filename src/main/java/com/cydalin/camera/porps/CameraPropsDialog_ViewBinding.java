/*
 * Binds the clear and confirm views in a CameraPropsDialog layout to its onClick method through
 * debouncing listeners; unbind later detaches both listeners and drops every reference.
 */
package com.cydalin.camera.porps;

import android.view.View;

import butterknife.Unbinder;

import com.cydalin.camera.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CameraPropsDialog_ViewBinding implements Unbinder {
    public CameraPropsDialog target;

    public View clearView;
    public View yesView;

    public CameraPropsDialog_ViewBinding(final CameraPropsDialog target, View source) {
        this.target = target;

        // findRequiredView fails when the id is missing from the layout, and the text names the
        // bound method in that error.
        clearView = Utils.findRequiredView(source, R.id.iv_clear, "method 'onClick'");
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        yesView = Utils.findRequiredView(source, R.id.iv_yes, "method 'onClick'");
        yesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }


    @Override
    public void unbind() {
        // unbind works only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        clearView.setOnClickListener(null);
        clearView = null;
        yesView.setOnClickListener(null);
        yesView = null;
    }
}

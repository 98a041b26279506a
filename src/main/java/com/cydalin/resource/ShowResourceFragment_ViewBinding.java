/*
 * Binds ShowResourceFragment's single RecyclerView from the rv_resource id and nulls it on unbind.
 * Because target is cleared on the first unbind, a repeated call throws.
 */
package com.cydalin.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowResourceFragment_ViewBinding implements Unbinder {
    public ShowResourceFragment target;

    public ShowResourceFragment_ViewBinding(ShowResourceFragment showResourceFragment, View view) {
        this.target = showResourceFragment;
        showResourceFragment.rvShowResource = Utils.findRequiredViewAsType(view, R.id.rv_resource, "field 'rvShowResource'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShowResourceFragment showResourceFragment = this.target;
        if (showResourceFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        showResourceFragment.rvShowResource = null;
    }
}

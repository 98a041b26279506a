/*
 * Fills ShowOtherFragment's two RecyclerView fields, which initColorRecycleView and
 * initSampleRecycleView configure, and nulls them on unbind. A missing or wrongly typed view fails
 * the constructor, and a second unbind throws.
 */
package com.cydalin.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowOtherFragment_ViewBinding implements Unbinder {
    public ShowOtherFragment target;

    public ShowOtherFragment_ViewBinding(ShowOtherFragment showOtherFragment, View view) {
        this.target = showOtherFragment;
        showOtherFragment.rv_resource_color = Utils.findRequiredViewAsType(view, R.id.rv_resource_color, "field 'rv_resource_color'", RecyclerView.class);
        showOtherFragment.rv_resource_sample = Utils.findRequiredViewAsType(view, R.id.rv_resource_sample, "field 'rv_resource_sample'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShowOtherFragment showOtherFragment = this.target;
        if (showOtherFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        showOtherFragment.rv_resource_color = null;
        showOtherFragment.rv_resource_sample = null;
    }
}

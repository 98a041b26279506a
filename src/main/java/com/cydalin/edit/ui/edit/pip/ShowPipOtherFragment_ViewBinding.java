/*
 * Looks up the fragment's two RecyclerViews by id in the given view and assigns them to its
 * fields; unbind nulls them again.
 */
package com.cydalin.edit.ui.edit.pip;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class ShowPipOtherFragment_ViewBinding implements Unbinder {
    public ShowPipOtherFragment target;

    public ShowPipOtherFragment_ViewBinding(ShowPipOtherFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or of another type.
        target.rv_resource_color = Utils.findRequiredViewAsType(source, R.id.rv_resource_color, "field 'rv_resource_color'", RecyclerView.class);
        target.rv_resource_sample = Utils.findRequiredViewAsType(source, R.id.rv_resource_sample, "field 'rv_resource_sample'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShowPipOtherFragment target = this.target;
        // A second unbind call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_resource_color = null;
        target.rv_resource_sample = null;
    }
}

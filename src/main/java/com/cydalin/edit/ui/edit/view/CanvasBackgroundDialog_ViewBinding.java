/*
 * Binds CanvasBackgroundDialog's swatch list and bottom strip from the inflated layout, and clears
 * both on unbind. findRequiredView fails when an id is missing, so layout ids and the dialog's
 * fields must stay in step.
 */
package com.cydalin.edit.ui.edit.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

/**
 * @Package: com.cydalin.edit.ui.edit.view
 */
public class CanvasBackgroundDialog_ViewBinding implements Unbinder {
    public CanvasBackgroundDialog target;

    public CanvasBackgroundDialog_ViewBinding(CanvasBackgroundDialog target, View source) {
        this.target = target;

        target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_canvas_background_list, "field 'mBackGrounds'", RecyclerView.class);
        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    }


    @Override
    public void unbind() {
        CanvasBackgroundDialog target = this.target;
        // unbind may run only once: target is nulled on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackGrounds = null;
        target.view_bottom_adjust = null;
    }
}

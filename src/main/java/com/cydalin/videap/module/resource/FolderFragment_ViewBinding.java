/*
 * Binds the RecyclerView of FolderFragment's layout to its rvResourceFolder field and nulls it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.cydalin.videap.module.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class FolderFragment_ViewBinding implements Unbinder {
    private FolderFragment target;

    public FolderFragment_ViewBinding(FolderFragment target, View source) {
        this.target = target;

        target.rvResourceFolder = Utils.findRequiredViewAsType(source, R.id.rv_resource_folder, "field 'rvResourceFolder'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FolderFragment target = this.target;
        // target is cleared right after this check, so only the first unbind succeeds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvResourceFolder = null;
    }
}

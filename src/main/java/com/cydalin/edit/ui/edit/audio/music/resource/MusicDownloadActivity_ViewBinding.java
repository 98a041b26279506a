/*
 * Binds MusicDownloadActivity's title and list fields and forwards clicks on the close view to its
 * onClick through a debouncing listener. unbind clears those fields and the listener, and throws
 * if called again.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class MusicDownloadActivity_ViewBinding implements Unbinder {
    public MusicDownloadActivity target;

    /**
     * Kept only so unbind can remove its listener.
     */
    public View closeView;

    public MusicDownloadActivity_ViewBinding(MusicDownloadActivity target, View source) {
        this.target = target;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", AppCompatTextView.class);
        // The list field is bound to the view with id rv_effect.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_effect, "field 'mRecyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.iv_list_close, "method 'onClick'");
        closeView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MusicDownloadActivity downloadActivity = target;
        if (downloadActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
        }

        downloadActivity.tv_title = null;
        downloadActivity.mRecyclerView = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}

/*
 * Binds MusicSearchActivity's view fields and click handling to its inflated layout in the
 * ButterKnife manner. The constructor finds each required view by id, casts it and stores it in
 * the activity, then routes the clear and cancel buttons to onClick through debouncing listeners.
 * unbind reverses all of this and can run only once.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.audio.music.activity.view.ZFlowLayout;
import com.cydalin.edit.ui.view.ClearEditText;

public class MusicSearchActivity_ViewBinding implements Unbinder {
    public MusicSearchActivity target;
    /**
     * The two clickable views are kept here so unbind can detach their listeners.
     */
    public View btnClearView;
    public View cancelView;

    public MusicSearchActivity_ViewBinding(final MusicSearchActivity target, View source) {
        this.target = target;
        // A missing id or wrong view type throws, with the description string naming the field in
        // the error.
        target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_search, "field 'inputSearch'",
                ClearEditText.class);
        target.textHistory = Utils.findRequiredViewAsType(source, R.id.text_history, "field 'textHistory'",
                TextView.class);
        target.layoutHistory = Utils.findRequiredViewAsType(source, R.id.layout_history, "field 'layoutHistory'",
                ZFlowLayout.class);
        View view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'onClick'");
        target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'",
                ImageButton.class);
        btnClearView = view;
        // The debouncing listener filters rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'",
                RecyclerView.class);
        target.imageEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'imageEmpty'",
                ImageView.class);
        target.textEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'textEmpty'", TextView.class);
        // The cancel button has no field; it is only wired to onClick.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MusicSearchActivity target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as used before the activity fields are nulled.
        this.target = null;

        target.inputSearch = null;
        target.textHistory = null;
        target.layoutHistory = null;
        target.btnClear = null;
        target.mRecyclerView = null;
        target.imageEmpty = null;
        target.textEmpty = null;

        btnClearView.setOnClickListener(null);
        btnClearView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}

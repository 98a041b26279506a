/*
 * Copies three views from a source view into a SplicingEditActivity's fields and sends clicks on
 * all three to its single onClickEvent method. unbind undoes this, so the constructor must run
 * first. Because unbind nulls the target before anything else, a second unbind call throws
 * IllegalStateException.
 */
package com.cydalin.edit.ui.edit.splicing;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class SplicingEditActivity_ViewBinding implements Unbinder {
    public SplicingEditActivity target;
    /**
     * Each view field keeps the bound view so that unbind can remove its click listener after the
     * target's own fields have been nulled.
     */
    public View viewExport;
    public View viewBack;
    public View viewAddClip;

    public SplicingEditActivity_ViewBinding(final SplicingEditActivity target, View source) {
        this.target = target;

        target.mClipRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_clips, "field 'mClipRecyclerView'", RecyclerView.class);
        // findRequiredView throws when the id is missing, and its description string names the
        // field and method involved. castView then checks the same view against the expected
        // widget class.
        View view = Utils.findRequiredView(source, R.id.btn_splicing_export, "field 'tvExport' and method 'onClickEvent'");
        target.tvExport = Utils.castView(view, R.id.btn_splicing_export, "field 'tvExport'", AppCompatTextView.class);
        this.viewExport = view;
        // Butter Knife's debouncing listener drops repeated clicks that arrive before the previous
        // one has been handled, so onClickEvent runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_splicing_back, "field 'tvBack' and method 'onClickEvent'");
        target.tvBack = Utils.castView(view, R.id.btn_splicing_back, "field 'tvBack'", AppCompatImageButton.class);
        this.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_add_clip, "field 'imAdd' and method 'onClickEvent'");
        target.imAdd = Utils.castView(view, R.id.im_add_clip, "field 'imAdd'", AppCompatImageView.class);
        this.viewAddClip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local so the field can be cleared first, which marks the
        // binding as spent even while the cleanup below runs.
        SplicingEditActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mClipRecyclerView = null;
            target.tvExport = null;
            target.tvBack = null;
            target.imAdd = null;
            this.viewExport.setOnClickListener(null);
            this.viewExport = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewAddClip.setOnClickListener(null);
            this.viewAddClip = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}

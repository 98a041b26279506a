/*
 * Binds MusicListFragment's views by id into its package-private fields and routes clicks on the
 * import button to onClickEvent. unbind reverses this: it nulls those fields, removes the click
 * listener and drops the fragment reference.
 */
package com.cydalin.videap.module.edit.music;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.c;

import com.cydalin.videap.R;
import com.cydalin.videap.module.view.ClearEditText;

public class MusicListFragment_ViewBinding implements Unbinder {
    private MusicListFragment target;

    /**
     * Kept so unbind can remove the click listener after the fragment's button field is cleared.
     */
    private View importAlbumView;

    public MusicListFragment_ViewBinding(final MusicListFragment target, View source) {
        this.target = target;

        target.ll_search = c.b(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
        target.edit_search_name = c.b(source, R.id.edit_search_name, "field 'edit_search_name'", ClearEditText.class);
        target.recyclerView = c.b(source, R.id.rv_music_list, "field 'recyclerView'", RecyclerView.class);
        // The button is looked up once as a plain View for the listener, then assigned to the
        // typed field.
        View view = c.a(source, R.id.btn_import_album, "field 'btn_import_album' and method 'onClickEvent'");
        target.btn_import_album = c.a(view, R.id.btn_import_album, "field 'btn_import_album'", Button.class);
        importAlbumView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View clicked) {
                target.onClickEvent(clicked);
            }
        });
        target.ll_music_empty = c.b(source, R.id.ll_music_empty, "field 'll_music_empty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MusicListFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_search = null;
        target.edit_search_name = null;
        target.recyclerView = null;
        target.btn_import_album = null;
        target.ll_music_empty = null;

        importAlbumView.setOnClickListener(null);
        importAlbumView = null;
    }
}

/*
 * Fills MusicListFragment's view fields from its layout and routes taps on the import button to
 * onClickEvent through Butter Knife's debouncing listener. Each view is looked up as required, so
 * a layout missing any of these ids fails at binding time. unbind nulls the fields and removes the
 * click listener, and a second call throws IllegalStateException.
 */
package com.cydalin.edit.music;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.lib_common.module.view.ClearEditText;

public class MusicListFragment_ViewBinding implements Unbinder {
  public MusicListFragment target;

  public View importAlbumView;

  public MusicListFragment_ViewBinding(final MusicListFragment target, View source) {
    this.target = target;

    View view;
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.edit_search_name = Utils.findRequiredViewAsType(source, R.id.edit_search_name, "field 'edit_search_name'", ClearEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_music_list, "field 'recyclerView'", RecyclerView.class);
    // The button is found once as a plain View to attach the click handler and then cast for the
    // field. importAlbumView keeps it so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_import_album, "field 'btn_import_album' and method 'onClickEvent'");
    target.btn_import_album = Utils.findRequiredViewAsType(view, R.id.btn_import_album, "field 'btn_import_album'", Button.class);
    importAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.ll_music_empty = Utils.findRequiredViewAsType(source, R.id.ll_music_empty, "field 'll_music_empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicListFragment target = this.target;
    // target is set to null right after this check, so a second unbind fails here.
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

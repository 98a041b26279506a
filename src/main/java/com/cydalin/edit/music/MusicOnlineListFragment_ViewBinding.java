/*
 * Attaches the list layout's recycler view and empty placeholder to the list fragment and releases
 * them on unbind.
 */
package com.cydalin.edit.music;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class MusicOnlineListFragment_ViewBinding implements Unbinder {
  public MusicOnlineListFragment target;

  public MusicOnlineListFragment_ViewBinding(MusicOnlineListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_music_list, "field 'recyclerView'", RecyclerView.class);
      target.ll_music_empty=Utils.findRequiredViewAsType(source,R.id.ll_music_empty,"field 'll_music_empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicOnlineListFragment target = this.target;
    // A second unbind throws because target is cleared first. Nulling the empty view lets the
    // fragment's presenter callbacks detect that the views are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
      target.ll_music_empty=null;
  }
}

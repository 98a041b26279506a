/*
 * Binds the list fragment's RecyclerView and empty layout from its inflated view and clears them
 * on unbind. The fragment's null checks on ll_music_empty rely on those fields being null after
 * unbind, and a second unbind throws.
 */
package com.cydalin.videap.module.edit.music;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class MusicOnlineListFragment_ViewBinding implements Unbinder {
  private MusicOnlineListFragment target;

  @UiThread
  public MusicOnlineListFragment_ViewBinding(MusicOnlineListFragment target, View source) {
    this.target = target;

    // Throws when the id is absent from the layout or the view is of the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_music_list, "field 'recyclerView'", RecyclerView.class);
    target.ll_music_empty = Utils.findRequiredViewAsType(source, R.id.ll_music_empty, "field 'll_music_empty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicOnlineListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ll_music_empty = null;
  }
}

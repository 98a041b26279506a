/*
 * Assigns the fragment's list field from the rv_list view when constructed and nulls it on unbind.
 * target is cleared on the first unbind, so a second call throws IllegalStateException.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class MusicResourceDeviceFragment_ViewBinding implements Unbinder {
	public MusicResourceDeviceFragment target;

	public MusicResourceDeviceFragment_ViewBinding(MusicResourceDeviceFragment target, View source) {
		this.target = target;

		// The lookup fails if rv_list is absent or is not a RecyclerView.
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		MusicResourceDeviceFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
	}
}

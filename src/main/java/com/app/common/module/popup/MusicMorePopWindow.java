/*
 * Wraps a drop-down PopupWindow that is inflated once in the constructor. Each tap dismisses the
 * window and then reports a fixed id (1 for rename, 2 for delete) with the last position given to
 * setPosition, so setPosition must be called before show to report the right row.
 */
package com.app.common.module.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cydalin.videap.R;

/**
 * The "more" menu of a music row: rename (item 1) and delete (item 2); with one item only delete.
 * The listener gets the item and the row set with setPosition.
 */
public class MusicMorePopWindow {
    public interface OnPopItemClickListener {
        void onPopItemClick(int clickId, int which);
    }

    private final PopupWindow window;
    /**
     * Stays 0 until setPosition is called.
     */
    private int position;
    private OnPopItemClickListener listener;

    public MusicMorePopWindow(Context context, int itemCount) {
        View content = LayoutInflater.from(context).inflate(R.layout.older_pop_music_more, null);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View rename = content.findViewById(R.id.tv_pop_rename);
        // With fewer than two items the rename entry is hidden; its listener is still attached
        // below, but the hidden view cannot be tapped.
        if (itemCount < 2) {
            rename.setVisibility(View.GONE);
        }
        rename.setOnClickListener(v -> click(1));
        content.findViewById(R.id.tv_pop_delete).setOnClickListener(v -> click(2));
    }

    /**
     * Dismisses before calling back, so the listener is free to open a dialog or show the window
     * again.
     */
    private void click(int id) {
        window.dismiss();
        if (listener != null) {
            listener.onPopItemClick(id, position);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnPopItemClickListener(OnPopItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}

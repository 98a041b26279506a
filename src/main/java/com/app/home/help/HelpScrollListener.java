package com.app.home.help;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Plays the clip of the first row wholly in view (the last, once the list is scrolled to its end)
 * whenever the help list comes to rest (also after its first layout).
 */
public class HelpScrollListener extends RecyclerView.OnScrollListener {

    public final Context context;
    public final HelpItemAdapter adapter;
    public int playing = RecyclerView.NO_POSITION;

    public HelpScrollListener(Context context, HelpItemAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playInView(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            playInView(recyclerView);
        }
    }

    public void playInView(RecyclerView recyclerView) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstCompletelyVisibleItemPosition();
        // scrolled to the end: its last row, which never comes first, plays
        if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
            position = manager.findLastCompletelyVisibleItemPosition();
        }
        if (position == RecyclerView.NO_POSITION) {
            position = manager.findFirstVisibleItemPosition();
        }
        if (position != RecyclerView.NO_POSITION && position != playing) {
            playing = position;
            adapter.play(recyclerView, position);
        }
    }
}

/*
 * Shows a list of emoji strings. Each holder gets the adapter's shared LiveData, so every item
 * sees the one selected value; updateEmojis swaps in a whole new list and redraws every row.
 */
package app.edit.sticker.emoji;

import android.view.ViewGroup;

import app.ui.livedata.adapter.LiveDataAdapter;

import java.util.ArrayList;

public class EmojiAdapter extends LiveDataAdapter<EmojiViewHolder> {

    public final EmojiViewHolder.OnItemSelectedListener listener;
    public ArrayList<String> emojis;

    public EmojiAdapter(EmojiViewHolder.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        // The position indexes straight into emojis, and getItemCount keeps it in range; a null
        // list gives zero rows.
        holder.bindEmoji(position, emojis.get(position));
    }

    /**
     * 更新列表数据
     */
    public void updateEmojis(ArrayList<String> emojis) {
        this.emojis = emojis;
        notifyDataSetChanged();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(parent, getLiveData(), listener);
    }

    @Override
    public int getItemCount() {
        return emojis == null ? 0 : emojis.size();
    }
}

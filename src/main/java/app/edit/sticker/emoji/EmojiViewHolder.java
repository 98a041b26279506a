/*
 * One emoji cell that writes its emoji into LiveData shared with the other cells when tapped.
 * Given a value in onItemChanged, it marks itself selected when that value equals its emoji and
 * then tells the listener. Selection is decided by string equality, so any cells bound to the same
 * emoji string agree.
 */
package app.edit.sticker.emoji;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import app.project.ClickUtils;
import app.ui.livedata.adapter.LiveDataViewHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;

import java.util.Objects;

/**
 * Emoji项
 */

public class EmojiViewHolder extends LiveDataViewHolder {

    public final TextView emojiView;
    public final OnItemSelectedListener listener;
    /**
     * position and emoji are overwritten on each bind, and the click handler and onItemChanged
     * read the fields at call time, so they use the latest bound data.
     */
    public int position;
    public String emoji;

    public EmojiViewHolder(ViewGroup parent, LiveData<Object> selectLiveData, OnItemSelectedListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_emoji, parent, false),
                selectLiveData);
        this.listener = listener;
        this.emojiView = itemView.findViewById(R.id.tv_sticker_item_emoji);
    }

    /**
     * 绑定emoji数据，显示为emoji表情
     */
    public void bindEmoji(int position, String emoji) {
        this.emoji = emoji;
        this.position = position;

        emojiView.setText(this.emoji);
        // Restores the highlight of a recycled holder from the shared value, not from state left
        // by an earlier binding.
        this.itemView.setSelected(Objects.equals(this.emoji, getValue()));
        this.itemView.setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Tapping the emoji that is already selected writes nothing to the shared value.
            if (this.itemView.isSelected()) {
                // 重复选择
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            updateValue(this.emoji);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onItemChanged(Object value) {
        super.onItemChanged(value);
        this.itemView.setSelected(Objects.equals(emoji, value));
        // Only the cell that matches the new value calls the listener; the others just clear their
        // highlight.
        if (this.itemView.isSelected() && listener != null) {
            listener.onItemSelected(this, position, emoji);
        }
    }

    /**
     * Emoji表情选中回调
     */
    public interface OnItemSelectedListener {

        /**
         * Emoji表情选中回调
         *
         * @param holder   表情项
         * @param position 表情位置
         * @param emoji    表情
         */
        void onItemSelected(EmojiViewHolder holder, int position, String emoji);
    }
}

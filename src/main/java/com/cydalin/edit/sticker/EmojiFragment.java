/*
 * Shows emoji characters in a seven-column grid and adds the tapped one to the edit as a clip. A
 * tap turns the position into a code point and passes it to TextHelper.addEmoji. When that returns
 * a clip, the cell is highlighted, the new clip is selected, the timeline refreshes, an undo entry
 * is recorded and a click event is tracked. onResume copies the emoji code held by a parent
 * StickerDialog into the highlight. Changing the highlight redraws only the old and new cells,
 * through a payload bind.
 */
package com.cydalin.edit.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.common.ResourceUtils;
import com.core.editor.emoji.EmojiCodes;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.track.EventTracker;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiFragment extends Fragment {
    public RecyclerView rvEmoji;
    public EmojiAdapter mAdapter;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers, container, false);
        rvEmoji = view.findViewById(R.id.rv_stickers);
        mAdapter = new EmojiAdapter();
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // The adapter passes holder.getAdapterPosition(), which is -1 when the holder is no
            // longer bound; this check drops such taps.
            if (position < 0 || position >= mAdapter.getItemCount()) {
                return;
            }
            int emojiCode = mAdapter.getEmojiCode(position);
            ClipInfo clipInfo = TextHelper.addEmoji(emojiCode);
            // When addEmoji returns null, nothing changes: no highlight, selection, undo entry or
            // event.
            if(clipInfo != null){
                mAdapter.setSelectedPosition(position);
                // Clearing first leaves the new clip as the only selection before the timeline
                // refresh.
                EditManager.getInstance().clearSelection();
                EditManager.getInstance().selectClip(clipInfo.getId());
                TimelineRefresher.refresh();
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_add", clipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_sticker)));
                report();
            }
        });
        rvEmoji.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rvEmoji.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The highlight is synced only when the parent fragment is a StickerDialog.
        if (getParentFragment() instanceof StickerDialog) {
            int selectedEmojiCode = ((StickerDialog) getParentFragment()).getSelectedEmojiCode();
            notifySelectedEmojiChanged(selectedEmojiCode);
        }
    }

    public void notifySelectedEmojiChanged(int emojiCode){
        if(mAdapter != null){
            mAdapter.selectEmojiCode(emojiCode);
        }
    }

    public static class EmojiAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        /**
         * Adapter positions index directly into this array of code points.
         */
        public int[] emojiCodes = EmojiCodes.getCodes();
        public int selectedPosition = -1;
        public OnItemClickListener itemClickListener;

        public String codeToString(int code){
            // Character.toChars returns two chars for code points above 0xFFFF. For example,
            // 0x1F600 becomes a surrogate pair.
            return new String(Character.toChars(code));
        }

        public int getEmojiCode(int position){
            return emojiCodes[position];
        }

        public void selectEmojiCode(int code) {
            // Code 0 means nothing selected. A code not found in the array also clears the
            // highlight.
            if(code == 0){
                setSelectedPosition(-1);
                return;
            }
            // A linear scan; if a code appears more than once, the first match wins.
            for (int i = 0; i < emojiCodes.length; i++) {
                if(code == emojiCodes[i]){
                    setSelectedPosition(i);
                    return;
                }
            }
            setSelectedPosition(-1);
        }

        public void setSelectedPosition(int position){
            // Returns early when the position is unchanged, so no redundant redraws are queued.
            if(selectedPosition == position){
                return;
            }
            int lastPosition = selectedPosition;
            selectedPosition = position;
            if(lastPosition >= 0){
                // The "update_selected" payload sends these cells down the partial bind path,
                // which only restyles the background.
                notifyItemChanged(lastPosition, "update_selected");
            }
            if(selectedPosition >= 0){
                notifyItemChanged(selectedPosition, "update_selected");
            }
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
            BaseViewHolder holder = new BaseViewHolder(view);
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The adapter argument is null because this class is a plain RecyclerView
                    // adapter. The fragment's listener uses only the position.
                    itemClickListener.onItemClick(null, v, holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @Nullable List<Object> payloads) {
            // A bind with a payload only updates the highlight. An empty payload list falls back
            // to the default, which calls the two-argument bind to set text and background.
            if (payloads != null && !payloads.isEmpty()) {
                TextView tvEmoji = holder.findView(R.id.tv_emoji);
                tvEmoji.setBackgroundResource(selectedPosition == position ? R.drawable.bg_stroke_d6fea4_corner_4 : 0);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return emojiCodes.length;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            TextView tvEmoji = holder.findView(R.id.tv_emoji);
            tvEmoji.setText(codeToString(emojiCodes[position]));
            tvEmoji.setBackgroundResource(selectedPosition == position ? R.drawable.bg_stroke_d6fea4_corner_4 : 0);
        }
    }

    /**
     * 上报点击emoji标签事件
     */
    private void report() {
        // Reports a click on the emoji tab under the sticker_data category.
        Map<String, String> map = new HashMap<>();
        map.put("sticker_edit_click_tab_name", "emoji");
        EventTracker.trackEvent("sticker_data", "sticker_edit_click", map);
    }
}

/*
 * Shows the emoji list as a seven-column grid. Tapping one adds it to the edit through
 * TextHelper.addEmoji(); on success it highlights that emoji, refreshes the clips, selects the new
 * clip, redraws the preview, records an undo entry and sends a tracking event. onResume() syncs
 * the highlight with the selected emoji code of a parent StickerDialog. The adapter keeps a single
 * selectedIndex; a change passes the old and new rows with an "update_selected" payload, and a
 * bind with that payload only redraws the highlight background.
 */
package com.cydalin.videap.module.edit.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.b.a.f.g_2;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.EmojiUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.editor.manager.EditManager;
import com.cydalin.videap.core.timeline.PreviewRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiFragment extends Fragment {
    private EmojiAdapter mAdapter;
    private RecyclerView rvEmoji;

    private void report() {
        Map<String, String> map = new HashMap<>();
        map.put("sticker_edit_click_tab_name", "emoji");
        TrackEventUtil.trackEventWithParams("sticker_data", "sticker_edit_click", map);
    }

    /**
     * Highlights the row holding the given code; a code of 0 clears the highlight.
     */
    public void notifySelectedEmojiChanged(int emojiCode) {
        if (mAdapter != null) mAdapter.selectByCode(emojiCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stickers, container, false);

        rvEmoji = root.findViewById(R.id.rv_stickers);

        mAdapter = new EmojiAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rejects positions outside the list, including -1 from getAdapterPosition() for a
            // holder that is no longer bound.
            if (position < 0 || position >= mAdapter.b()) return;
            ClipInfo clipInfo = TextHelper.addEmoji(mAdapter.getEmojiCode(position));
            // A null clip means nothing was added, so the highlight, refresh, undo entry and
            // tracking are all skipped.
            if (clipInfo == null) return;

            // Clips are refreshed before the new clip id is selected; then the preview redraws and
            // an undo entry is recorded under that same id.
            mAdapter.updateSelection(position);
            EditManager.getInstance().refreshClips();
            EditManager.getInstance().setSelectedClip(clipInfo.getId());
            PreviewRefresher.refresh();
            UndoManager.getInstance().addUndoInfo(new UndoInfo(
                    "opt_caption_clip_add",
                    clipInfo.getId(),
                    ResourceUtils.getString(R.string.edit_operation_add_sticker)));
            report();
        });
        // Seven emoji per grid row.
        rvEmoji.setLayoutManager(new GridLayoutManager(getContext(), 7));
        rvEmoji.setAdapter(mAdapter);

        return root;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        // Restores the highlight from the parent StickerDialog's selected code each time this page
        // resumes; any other parent leaves the highlight unchanged.
        if (getParentFragment() instanceof StickerDialog)
            notifySelectedEmojiChanged(((StickerDialog) getParentFragment()).getSelectedEmojiCode());
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private static class EmojiAdapter extends RecyclerView.g_2<BaseViewHolder> {
        /**
         * -1 means no row is highlighted.
         */
        private int selectedIndex = -1;
        private int[] emojiCodes = EmojiUtils.getEmojiCodes();

        private g_2 itemClickListener;

        public String toEmojiString(int code) {
            // Character.toChars turns a code point above 0xFFFF into a surrogate pair; for
            // example, 0x1F600 gives a two-char string.
            return new String(Character.toChars(code));
        }

        public int getEmojiCode(int position) {
            return emojiCodes[position];
        }

        public void selectByCode(int code) {
            int idx = -1;
            // 0 clears the highlight; a code not in the list also ends at -1, which clears it too.
            if (code == 0) {
                updateSelection(idx);
                return;
            }

            for (int i = 0; i < emojiCodes.length; i++) {
                if (code == emojiCodes[i]) {
                    idx = i;
                    break;
                }
            }
            updateSelection(idx);
        }

        public void updateSelection(int position) {
            // Repeating the current index does nothing; otherwise the old and new rows, when not
            // -1, are each passed with the "update_selected" payload.
            if (selectedIndex == position) {
                return;
            }
            int oldSelectedIndex = selectedIndex;
            selectedIndex = position;
            if (oldSelectedIndex >= 0)
                a(oldSelectedIndex, "update_selected");
            if (selectedIndex >= 0)
                a(selectedIndex, "update_selected");
        }

        public void setOnItemClickListener(g_2 listener) {
            itemClickListener = listener;
        }

        @Override
        public BaseViewHolder b(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
            BaseViewHolder holder = new BaseViewHolder(itemView);
            itemView.setOnClickListener(v -> {
                // The position is read at click time, not bind time, so it follows later moves of
                // the row.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(null, v, holder.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            return holder;
        }

        @Override
        public void a(BaseViewHolder holder, int position, List<Object> payloads) {
            // With no payload, a full bind runs through super; with any payload, such as
            // "update_selected", only the highlight background is redrawn and the text is kept.
            if (payloads == null || payloads.isEmpty()) {
                super.a(holder, position, payloads);
                return;
            }

            TextView tvEmoji = holder.findView(R.id.tv_emoji);
            tvEmoji.setBackgroundResource(selectedIndex == position ? R.drawable.bg_stroke_d6fea4_corner_4: 0);
        }

        @Override
        public int b() {
            return emojiCodes.length;
        }

        @Override
        public void b(BaseViewHolder holder, int position) {
            TextView tvEmoji = holder.findView(R.id.tv_emoji);
            tvEmoji.setText(toEmojiString(emojiCodes[position]));
            // A background of 0 clears the highlight left on a recycled row.
            tvEmoji.setBackgroundResource(selectedIndex == position ? R.drawable.bg_stroke_d6fea4_corner_4: 0);
        }
    }
}

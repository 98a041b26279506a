/*
 * Shows emoji in a 7-column grid inside a ViewPager2 page and passes the tapped emoji and its
 * position to StickerClipManager. onViewCreated builds the adapter and then starts
 * EmojiListLoader, which calls onLoadEmojiList back to fill the adapter. mAdapter stays null until
 * onViewCreated has run, so clearSelect and list delivery depend on that order.
 */
package com.cydalin.edit.ui.edit.sticker.emoji;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceUtils;
import app.sticker.edit.StickerClipManager;
import app.edit.sticker.emoji.EmojiAdapter;
import app.edit.sticker.emoji.EmojiFragmentListener;
import app.edit.sticker.emoji.EmojiListLoader;
import app.edit.sticker.emoji.EmojiViewHolder;
import app.market.sticker.ui.GridSpacingDecoration;

import com.cydalin.common.adapter.BaseViewPager2FragmentHolder;
import com.cydalin.edit.R;

import java.util.ArrayList;

public class EmojiFragment extends BaseViewPager2FragmentHolder implements EmojiViewHolder.OnItemSelectedListener, EmojiListLoader.OnEmojiListLoadedListener {

    public EmojiAdapter mAdapter;

    public EmojiFragmentListener mEmojiListListener;

    public static EmojiFragment newInstance() {
        // newInstance and the no-argument constructor both use the same common sticker layout.
        return new EmojiFragment(R.layout.fragmet_sticker_commom);
    }

    public EmojiFragment() {
        this(R.layout.fragmet_sticker_commom);
    }

    public EmojiFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onRefresh(Object o) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecyclerView = view.findViewById(R.id.sticker_commom_recycleview);
        mAdapter = new EmojiAdapter(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        // Uses the same column count as the grid layout manager (7), with the sticker item margin
        // as spacing, and also adds spacing above the first row.
        GridSpacingDecoration mGridSpacingDecoration = new GridSpacingDecoration(7, R.dimen.bottom_sticker_item_margin, R.color.public_color_transparent, false);
        mGridSpacingDecoration.setDrawTop(true);
        ResourceUtils.getDimension(R.dimen.bottom_sticker_item_margin);
        mRecyclerView.addItemDecoration(mGridSpacingDecoration);
        mRecyclerView.setAdapter(mAdapter);

        // hide loading
        view.findViewById(R.id.v_sticker_loading).setVisibility(View.GONE);

        // The loading view is already hidden at this point, so the grid stays empty until the
        // loader delivers the list to onLoadEmojiList.
        EmojiListLoader.create(this);
    }

    @Override
    public void onItemSelected(EmojiViewHolder viewHolder, int position, String emoji) {
        // On every selection the listener is told before the emoji is passed on to
        // StickerClipManager.
        if (mEmojiListListener != null) {
            mEmojiListListener.onFragmentReady(this);
        }
        StickerClipManager.getInstance().updateEmoji(position, emoji);
    }

    @Override
    public void onLoadEmojiList(ArrayList<String> emojiList) {
        mAdapter.updateEmojis(emojiList);
    }

    public void setEmojiListListener(EmojiFragmentListener mEmojiListListener) {
        this.mEmojiListListener = mEmojiListListener;
    }

    public void clearSelect() {
        mAdapter.clearValue();
    }
}

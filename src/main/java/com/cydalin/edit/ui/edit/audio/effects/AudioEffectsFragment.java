/*
 * Shows one page of a list of audio items inside a ViewPager2 host, backed by a MusicListFacade
 * presenter and a MusicListAdapter that are both created once, in the constructor, and kept for
 * the fragment's life. The constructor binds the presenter to the view-lifecycle LiveData before
 * the adapter is built from it. onViewCreated then registers the fragment as the view, installs
 * the adapter on the root RecyclerView and feeds the presenter either a MarketCommonBean or a
 * plain key taken from the arguments. Item clicks from the view holders are routed to the
 * presenter, and presenter callbacks such as load finished or music completion redraw the adapter.
 */
package com.cydalin.edit.ui.edit.audio.effects;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.common.adapter.BaseViewPager2FragmentHolder;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

import app.base2.BaseLiveViewModel;
import app.audio.market.AudioItemViewHolder;
import app.audio.market.AudioListPresenter;
import app.audio.market.AudioListView;
import app.audio.market.DownloadableMusicItem;
import app.audio.market.MusicListAdapter;
import app.audio.market.MusicListFacade;

public class AudioEffectsFragment extends BaseViewPager2FragmentHolder implements AudioListView,
        AudioItemViewHolder.ItemListener {
    /**
     * Argument key for a parcelable MarketCommonBean; when present it takes priority over
     * KEY_GROUP_ONLY_KEY in onViewCreated.
     */
    public static final String KEY_GROUP_BEAN = "key_group_bean";

    /**
     * Argument key for a string that is passed to the presenter's setKeyword when no bean was
     * given.
     */
    public static final String KEY_GROUP_ONLY_KEY = "key_group_only_key";

    public static final String TAG = AudioEffectsFragment.class.getSimpleName();

    public final MusicListFacade mPresenter;

    public final MusicListAdapter mAdapter;

    public AudioEffectsFragment() {
        super(R.layout.fragmet_audio_effects);
        // The presenter is typed as BaseLiveViewModel only to call bindLiveData, and the cast back
        // works because the object is a MusicListFacade. Binding happens first, so the adapter
        // receives an already bound presenter.
        BaseLiveViewModel<AudioListView, AudioListPresenter> presenter = new MusicListFacade();
        presenter.bindLiveData(getViewLiveData());
        mPresenter = (MusicListFacade) presenter;
        mAdapter = new MusicListAdapter(this, mPresenter);
    }

    /**
     * Arguments travel in the Bundle, so a fragment the framework recreates from its default
     * constructor still knows its group.
     */
    @NonNull
    public static AudioEffectsFragment newInstance(MarketCommonBean bean) {
        AudioEffectsFragment fragment = new AudioEffectsFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_GROUP_BEAN, bean);
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    public static AudioEffectsFragment newInstance(String key) {
        AudioEffectsFragment fragment = new AudioEffectsFragment();

        Bundle args = new Bundle();
        args.putString(KEY_GROUP_ONLY_KEY, key);
        fragment.setArguments(args);

        return fragment;
    }

    public void go2SubscribeDialog(String s) {

    }

    @Override
    public void notifyItemChange(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemAddClick(AudioItemViewHolder holder) {
        // Only an item that the presenter reports as selected is handled further.
        if (!mPresenter.isSelected(holder.getItem())) {
            return;
        }

        DownloadableMusicItem item = (DownloadableMusicItem) holder.getItem();
    }

    @Override
    public void onItemDoubleClick(AudioItemViewHolder holder) {
        mPresenter.isSelected(holder.getItem());
    }

    @Override
    public void onItemDownloadClick(AudioItemViewHolder holder, int position) {
        // The presenter learns the item's position before the holder binds its progress view to
        // the presenter.
        mPresenter.bindItem(holder.getItem(), position);
        holder.bindProgress(mPresenter);
    }

    @Override
    public void onItemDownloaded(AudioItemViewHolder holder) {
        holder.bindDownloaded(mPresenter);
    }

    public void onItemFavoriteClick(AudioItemViewHolder holder) {

    }

    @Override
    public void onItemSelected(AudioItemViewHolder holder) {
        // The adapter toggles the row's selection by adapter position, while the presenter records
        // the item itself.
        mAdapter.toggleSelection(holder.getAdapterPosition());
        mPresenter.selectItem(holder.getItem());
    }

    @Override
    public void onLoadFinished(boolean isEmpty) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicCompletion() {
        mAdapter.resetExpanded();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.clearRefresh();
    }

    @Override
    public void onRefresh(Object arg) {
        // Refresh payloads that are not a MarketCommonBean are ignored; a bean rebinds the
        // presenter to that group.
        if (!(arg instanceof MarketCommonBean)) {
            return;
        }
        mPresenter.bindBean((MarketCommonBean) arg);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setView(this);

        // The cast requires the root of the fragmet_audio_effects layout to be a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) view;
        Context context = this.requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);

        // Without arguments the list is still set up, but the presenter gets neither a bean nor a
        // key.
        if (getArguments() == null) {
            return;
        }

        MarketCommonBean bean = getArguments().getParcelable(KEY_GROUP_BEAN);
        if (bean != null) {
            mPresenter.bindBean(bean);
        } else {
            // When neither extra was set, key is null and is still passed to setKeyword.
            String key = getArguments().getString(KEY_GROUP_ONLY_KEY);
            mPresenter.setKeyword(key);
        }
    }
}

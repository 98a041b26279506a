/*
 * Shows the audio found on the device in a vertical list. The flags stored by newInstance set the
 * adapter's resource mode (market flag) and close-on-pick behaviour (theme flag). initData uses
 * mAdapter, which is built in initContentView, so it depends on that setup having run first. The
 * presenter's result replaces the contents of the shared musics list, which is then handed to the
 * adapter. mRecyclerView is filled in by the matching view binding class. Leaving the fragment
 * pauses the shared AudioPlayer.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;

import media.player.AudioPlayer;
import app.music.extract.ui.LocalMusicPresenter;
import app.music.extract.ui.LocalMusicView;
import app.music.extract.ui.MusicExtractAdapter;
import app.music.extract.ui.MusicTrackItem;

import java.util.ArrayList;

public class MusicResourceDeviceFragment extends BaseMvpFragment<LocalMusicPresenter> implements LocalMusicView {

    public RecyclerView mRecyclerView;
    public MusicExtractAdapter mAdapter;
    public Context mContext;

    /**
     * Final and reused: each load clears and refills this same instance instead of replacing it.
     */
    public final ArrayList<MusicTrackItem> musics = new ArrayList<>();

    /**
     * The keys written here must match the ones initContentView reads; a missing key reads as
     * false.
     */
    public static MusicResourceDeviceFragment newInstance(boolean isFromMarket,
                                                          boolean isFromTheme) {
        Bundle args = new Bundle();
        args.putBoolean("from_market", isFromMarket);
        args.putBoolean("from_theme", isFromTheme);
        MusicResourceDeviceFragment fragment = new MusicResourceDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_resource_devices;
    }


    public void initContentView(View view) {
        mContext = getContext();
        boolean isFromMarket = false;
        boolean isFromTheme = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromMarket = bundle.getBoolean("from_market", false);
            isFromTheme = bundle.getBoolean("from_theme", false);
        }
        //手动把LinearLayoutManager设置到RecycleView中
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        //设置RecycleView的水平、垂直方向，这里默认是垂直
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        // The "local" tag is what separates this adapter from the extract page, which passes
        // "extract".
        mAdapter = new MusicExtractAdapter(mContext, getActivity(), "local");
        mAdapter.setResourceMode(isFromMarket);
        mAdapter.setCloseOnPick(isFromTheme);
        mRecyclerView.setAdapter(mAdapter);
        initEventBus();
    }

    private void initEventBus(){
        LiveEventBus
                .get("MusicFavouriteListChange", MusicTrackItem.class)
                .observe(this, changed -> {
                });
    }

    @Override
    public void initData() {
        // compose(bindToLifecycle()) ties the subscription to this fragment's lifecycle. Only the
        // success path is handled here.
        mPresenter.loadLocalMusic().compose(this.bindToLifecycle()).subscribe(this::callMusicResourceSuccess);
    }

    /**
     * A null or empty result leaves musics empty, and the adapter is still given the empty list
     * and refreshed.
     */
    public void callMusicResourceSuccess(ArrayList<MusicTrackItem> musicTrackItemArrayList) {
        musics.clear();
        if (musicTrackItemArrayList != null && musicTrackItemArrayList.size() > 0) {
            musics.addAll(musicTrackItemArrayList);
        }
        mAdapter.setItems(musics, "", true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public LocalMusicPresenter initPresenter() {
        return new LocalMusicPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // AudioPlayer is a shared singleton, so this also stops audio started from the other tab.
        AudioPlayer.getInstance().pause();
    }
}

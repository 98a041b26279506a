/*
 * Shows a grid of Giphy GIFs, either the trending feed when mPosition is 0 or a search for mSearch
 * otherwise, and grows it page by page as the user scrolls. load and actionOnLoadMore read the
 * sticker flag from the shared LiveData and enqueue a GifDetailJob request at mOffset. The job
 * reports back through onGifResult, which hands the page to GifAdapter and advances mOffset.
 * bindIsStickerLiveData has to be called before onResume, because load reads mGiphyIsSticker
 * without a null check. A change of the sticker flag while the fragment is resumed restarts the
 * list from offset 0.
 */
package com.cydalin.edit.ui.edit.sticker.gif;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.business.giphy.bean.GifDetailBean;
import com.cydalin.mid.utils.CollectionUtils;

import render.surface.image.ImageLoader;
import app.edit.sticker.gif.GifAdapter;
import app.edit.sticker.gif.GifDetailJob;

import java.util.ArrayList;

public class GiphyLibraryFragment extends Fragment implements GifDetailJob.Listener {

    public RecyclerView mRvGif;
    public String mSearch;
    public int mPosition;

    public GifAdapter mAdapter;
    /**
     * True from the moment a load-more request is sent until onGifResult runs, so the scroll
     * listener sends only one load-more request at a time.
     */
    public boolean mIsLoadMoreIng;
    /**
     * Offset of the next page to request. It grows by 20 after each non-empty page and goes back
     * to 0 only when the sticker flag changes.
     */
    public int mOffset = 0;
    public boolean mCurrentIsSticker = false;
    /**
     * Set in onResume and cleared in onPause, and the sticker observer ignores changes while it is
     * false.
     */
    public boolean mIsVisible = false;
    public MutableLiveData<Boolean> mGiphyIsSticker;

    /**
     * Sends the same request as load, but first marks a load-more as in flight so further
     * scrolling cannot send a second one before the result arrives.
     */
    private void actionOnLoadMore() {
        mIsLoadMoreIng = true;
        mCurrentIsSticker = mGiphyIsSticker.getValue() != null && mGiphyIsSticker.getValue();
        if (mPosition == 0) {
            GifDetailJob.enqueueTrending(this, mCurrentIsSticker, mOffset);
        } else {
            GifDetailJob.enqueueSearch(this, mCurrentIsSticker, mOffset, mSearch);
        }
    }

    private void initRecyclerView(){
        mAdapter = new GifAdapter();
        mRvGif.setAdapter(mAdapter);
        mRvGif.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mAdapter == null) {
                    return;
                }
                // Loads more only when the list cannot scroll further down, no load-more is
                // pending and mOffset is below 100. Since each non-empty page adds 20, that allows
                // requests at 20, 40, 60 and 80 after the first page, so five pages at most.
                if (!recyclerView.canScrollVertically(1) && !mIsLoadMoreIng && mOffset < 100) {
                    actionOnLoadMore();
                    ImageLoader.with(recyclerView.getContext()).resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ImageLoader.with(recyclerView.getContext()).pauseRequests();
                } else {
                    ImageLoader.with(recyclerView.getContext()).resumeRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void load(){
        mCurrentIsSticker = mGiphyIsSticker.getValue() != null && mGiphyIsSticker.getValue();
        if (mPosition == 0) {
            GifDetailJob.enqueueTrending(this, mCurrentIsSticker, mOffset);
        } else {
            GifDetailJob.enqueueSearch(this, mCurrentIsSticker, mOffset, mSearch);
        }
    }

    /**
     * onCreate reads these arguments back. Position 0 selects the trending feed and any other
     * value a search for the given term.
     */
    public static GiphyLibraryFragment newInstance(String search, int position){
        GiphyLibraryFragment fragment = new GiphyLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search", search);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void bindIsStickerLiveData(MutableLiveData<Boolean> giphyIsSticker) {
        this.mGiphyIsSticker = giphyIsSticker;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSearch = getArguments().getString("search");
            mPosition = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_giphy_library, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvGif = view.findViewById(R.id.rv_giphy);
        initRecyclerView();
        if (mGiphyIsSticker != null) {
            mGiphyIsSticker.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isSticker) {
                    // Skips when the mode has not changed, since load has already used the current
                    // value, or when the page is not resumed, so hidden pages do not fetch.
                    if (mCurrentIsSticker == isSticker || !mIsVisible) {
                        return;
                    }
                    mCurrentIsSticker = isSticker;
                    mOffset = 0;
                    load();
                }
            });
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onTrendingWordResult(boolean result, ArrayList<String> data) {}

    @Override
    public void onGifResult(boolean result, String errorMsg, ArrayList<GifDetailBean> data) {
        // Ignores results that arrive before initRecyclerView has created the adapter.
        if (mAdapter == null) {
            return;
        }
        mIsLoadMoreIng = false;
        // A successful but empty first page clears the list. An empty later page leaves the list
        // and mOffset unchanged.
        if (result && CollectionUtils.isEmpty(data) && mOffset == 0) {
            // Load data empty.
            mAdapter.updateGifs(null, true);
            return;
        }
        // A failed request only clears the in-flight flag, so the next scroll to the bottom asks
        // for the same offset again. A page at offset 0 gets true and later pages get false, and
        // then mOffset moves on, for example from 20 to 40.
        if (result && !CollectionUtils.isEmpty(data)) {
            mAdapter.updateGifs(data, mOffset <= 0);
            mOffset += 20;
        }
    }

    @Override
    public void onSearchGifByIdResult(boolean result, String errorMsg,
                                      GifDetailBean data) {

    }

    @Override
    public void onPause() {
        super.onPause();
        mIsVisible = false;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        mIsVisible = true;
        // Requests the page at the current mOffset each time the fragment resumes.
        load();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Shows the stickers of one cloud sticker group in a four-column grid with loading and error
 * views, and passes item clicks to a StickerDetailView presenter. The presenter is built once per
 * fragment in the constructor and fetches the group whenever bind is called with the resource id,
 * key and pack id. It reports back through the StickerDetailCallbacks methods, where onDataChanged
 * fills CloudItemAdapter or shows the error view. Fetching starts in onStart, uses the ids that
 * onViewCreated reads from the arguments, and repeats after a tap on the error view or an
 * onRefresh call. onDestroyView clears the adapter's observers and selection and calls the
 * presenter's onDestroy.
 */
package com.cydalin.edit.ui.edit.sticker.library;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.adapter.BaseViewPager2FragmentHolder;
import com.cydalin.edit.R;

import app.common.ResourceUtils;
import app.log.LogManager;
import app.player.PlayerManager;
import app.market.cloud.CloudItemAdapter;
import app.market.cloud.DownloadGroup;
import app.market.cloud.DownloadItem;
import app.market.cloud.StickerDetailCallbacks;
import app.market.cloud.StickerDetailView;
import app.market.cloud.StickerItemViewHolder;
import app.market.cloud.StickerLibraryBinder;
import app.market.sticker.ui.GridSpacingDecoration;
import app.project.ClickUtils;

import java.util.HashMap;

public class StickerLibraryFragment extends BaseViewPager2FragmentHolder
        implements StickerDetailCallbacks , StickerItemViewHolder.StickerItemListener {
    /**
     * Read from the arguments in onViewCreated and replaced by onRefresh. Together with mOnlyKey
     * and mPackId it forms the three values passed to the presenter's bind.
     */
    public String mResId;
    public String mOnlyKey;
    public String mPackId;

    public Button mBtnDownload;
    public View mVLoading;
    public View mVError;
    public RecyclerView mRecyclerView;
    /**
     * Vertical scroll offset of the list, recorded each time scrolling stops. It starts at the
     * item margin in pixels and becomes -1 whenever getRecycleViewScrollY cannot measure.
     */
    public int mLastRecycleViewScrollY;

    public final StickerDetailView mPresenter;
    public final CloudItemAdapter mItemAdapter;

    /**
     * Optional, and told about this fragment on each item selection.
     */
    public StickerLibraryBinder mStickerLibraryListener;
    public static final String TAG=StickerLibraryFragment.class.getSimpleName();
    /**
     * The presenter and adapter are created here rather than with the view, so they stay the same
     * across view recreation. The presenter is bound to the fragment's view LiveData from the
     * start.
     */
    public StickerLibraryFragment() {
        super(R.layout.fragmet_sticker_commom);
        mPresenter = new StickerDetailView();
        mPresenter.bindLiveData(getViewLiveData());
        mItemAdapter = new CloudItemAdapter( this);
    }

    public boolean mIsResume;

    public HashMap<Object, Object> mTrackEventMap;

    /**
     * Returns -1 when the layout manager is not a grid or the first visible child has no view.
     * Otherwise it returns the list's vertical scroll offset.
     */
    private int getRecycleViewScrollY() {
        if (!(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return -1;
        }
        GridLayoutManager llm = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int firstPosition = llm.findFirstVisibleItemPosition();
        View firstVisibleChildView = llm.findViewByPosition(firstPosition);
        return firstVisibleChildView != null ? mRecyclerView.computeVerticalScrollOffset() : -1;
    }


    private void initRecycleViewTrackEvent() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Only the resting position is stored, not each intermediate scroll step.
                    mLastRecycleViewScrollY = getRecycleViewScrollY();
                }
            }
        });
    }

    public void setStickerLibraryListener(StickerLibraryBinder stickerLibraryListener) {
        mStickerLibraryListener = stickerLibraryListener;
    }

    public static StickerLibraryFragment newInstance(String resId, String onlyKey, String packId) {
        StickerLibraryFragment fragment = new StickerLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("resId", resId);
        bundle.putString("onlyKey", onlyKey);
        bundle.putString("packId", packId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString with a default also returns "" when the stored value is null, so
            // the three ids are not null after this block runs.
            mResId = bundle.getString("resId", "");
            mOnlyKey = bundle.getString("onlyKey", "");
            mPackId = bundle.getString("packId", "");
        }
        mBtnDownload = (Button) findViewById(R.id.btn_sticker_download);
        mVLoading = findViewById(R.id.v_sticker_loading);
        mVError = findViewById(R.id.v_sticker_error);
        mRecyclerView = (RecyclerView) findViewById(R.id.sticker_commom_recycleview);

        Context context = requireContext();
        // Uses four columns. The spacing decoration uses the same span count and also draws the
        // margin above the first row.
        GridLayoutManager lmm = new GridLayoutManager(context, 4);
        mRecyclerView.setLayoutManager(lmm);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(
                4, R.dimen.bottom_sticker_item_margin, R.color.public_color_transparent, false);
        itemDecoration.setDrawTop(true);
        mLastRecycleViewScrollY = ResourceUtils.getDimensionPx(R.dimen.bottom_sticker_item_margin);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mItemAdapter);
        setView(this);
        // Retry: shows the loading view again and rebinds the presenter, whose result hides the
        // loading view in onDataChanged.
        mVError.setOnClickListener(v -> {
            mVLoading.setVisibility(View.VISIBLE);
            mVError.setVisibility(View.GONE);
            refresh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBtnDownload.setOnClickListener(v -> {
            // A second tap within the fast-click window is only tracked. Otherwise playback is
            // paused.
            if (ClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            go2Subscribe();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initRecycleViewTrackEvent();
    }

    private void refresh() {
        mPresenter.bind(mResId, mOnlyKey, mPackId);
    }

    @Override
    public void onRefresh(Object o) {
        LogManager.error("1718test","onRefresh: mOnlyKey == "+mOnlyKey);
        // A DownloadGroup payload replaces the ids with its label, group id and cover URL before
        // rebinding. Any other object rebinds with the current ids.
        if (o instanceof DownloadGroup) {
			 DownloadGroup group = (DownloadGroup) o;
            mResId=group.getLabel();
            mOnlyKey=group.getGroupId();
            mPackId=group.getCoverUrl();
        }
        mPresenter.bind(mResId, mOnlyKey, mPackId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The "more" key skips fetching when the fragment starts.
        if ("more".equals(mOnlyKey)) {
            return;
        }
        // Runs on every start, so the group is fetched again each time the fragment starts.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }

    @Override
    public void onItemDataChange(int position) {
        mItemAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDataChanged(DownloadGroup group) {
        mVLoading.setVisibility(View.GONE);
        // The loading view is hidden in both outcomes. A null group or one with no items shows the
        // error view instead of the list.
        if (group == null || group.getSize() <= 0) {
            mVError.setVisibility(View.VISIBLE);
            return;
        }
        mVError.setVisibility(View.GONE);
        mItemAdapter.setItems(group.getItems());
        mItemAdapter.notifyDataSetChanged();
    }

    public void clearSelect() {
        mItemAdapter.clearValue();
    }

    @Override
    public void onItemSelected(StickerItemViewHolder holder, int position, DownloadItem downloadItem) {
        if (mStickerLibraryListener != null) {
            mStickerLibraryListener.bindLibrary(this);
        }
        mPresenter.download(downloadItem,position);
    }
    public void go2Subscribe() {
        PlayerManager.getInstance().pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the adapter's observers and selection along with the view, while the adapter
        // itself is kept for the next view.
        if (mItemAdapter != null) {
            mItemAdapter.clearObserversIfAny();
            mItemAdapter.clearValue();
        }
        mPresenter.onDestroy();
    }


    @Override
    public void onItemDownload(StickerItemViewHolder holder,int position, DownloadItem downloadItem) {
        // Passes the item's saved path and its position to the presenter.
        mPresenter.handleItemClick(downloadItem.getSavedPath(),position);
    }
}

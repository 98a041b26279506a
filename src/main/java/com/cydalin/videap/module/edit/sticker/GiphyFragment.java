/*
 * Shows GIPHY trending, search or history results in a 4-column grid fed by GiphyPresenter, loads
 * further pages as the list is scrolled, and turns a tapped item into a sticker on the edit
 * timeline. A tap downloads the .gif if it is not local, converts it to a .caf file unless one
 * already exists, then installs and applies it through applySticker. That method adds the sticker,
 * refreshes the timeline and preview, selects the new clip and records an undo step. The paging
 * state (mOffset, mLoadMoreEnable, mTrendingWord, isGif) is shared by showList, loadData and the
 * presenter callbacks. mSelectedGifId decides whether a finished conversion may still apply its
 * sticker.
 */
package com.cydalin.videap.module.edit.sticker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.cafconvertor.a;
import com.veltatix.cafconvertor.b;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.asset.SimpleDownloadAdapter;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.edit.editor.EditManager;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.module.common.helper.StickerHelper;
import com.cydalin.videap.module.edit.sticker.model.GiphyGif;
import com.cydalin.videap.module.edit.sticker.presenter.GiphyPresenter;
import com.cydalin.videap.module.edit.sticker.view.GiphyView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;

import e.c.a.c;
import e.c.a.f_2;

import i.a.o.a.h_2;
import i.a.o.a.i_2;
import i.a.o.a.j_2;
import i.a.o.d.d_2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     ClassName:    GiphyFragment
 *     Desc:         GIPHY Fragment
 * </pre>
 */
public class GiphyFragment extends Fragment implements GiphyView {

    /**
     * Offset sent with the next page request. It grows by 20 after each non-empty page and is
     * reset to 0 when the word or type changes or when history loads.
     */
    private int mOffset = 0;
    /**
     * Selects the GIF or the sticker variant of the presenter's trending and search calls in
     * loadData.
     */
    private boolean isGif = true;
    /**
     * The literal "trending" means the trending lists; any other value is used as a search term.
     */
    private String mTrendingWord = "trending";
    private GiphyPresenter mPresenter;
    /**
     * Stops duplicate page requests: showMore clears it before asking, a full page of 20 sets it
     * again, and a failed later page restores it.
     */
    private boolean mLoadMoreEnable = true;
    private GiphyAdapter mAdapter;
    private View mEmptyErrorLayout;
    private View ivLoading;
    private RecyclerView rvGiphyList;
    /**
     * Id of the last accepted tap; a finished conversion applies its sticker only while this still
     * matches.
     */
    private String mSelectedGifId;
    /**
     * Taps less than 2000 ms after the last accepted tap are ignored.
     */
    private long mLastClickTime;
    /**
     * Bound to the main looper; onDestroy drops any callbacks still queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because showList, showHistory and the scroll
        // listener all call it.
        mPresenter = new GiphyPresenter(getContext());
        mPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_giphy, container, false);
        mEmptyErrorLayout = root.findViewById(R.id.layout_empty_error);
        ivLoading = root.findViewById(R.id.iv_loading);
        rvGiphyList = root.findViewById(R.id.rv_giphy_list);
        rvGiphyList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new GiphyAdapter(getContext());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            GiphyGif item = mAdapter.getItem(position);
            // A tap at t=1000 ms followed by one at t=2500 ms is dropped, since 1500 < 2000; taps
            // on items whose cover or download is still in progress are dropped too.
            if (item == null || item.isCoverLoading() || item.isDownloading() || System.currentTimeMillis() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = System.currentTimeMillis();
            // Recorded before any work starts so that startConvert can later check the result
            // still belongs to the current selection.
            mSelectedGifId = item.getGifId();
            // A local file skips the download, but applyGifAsSticker still converts it when no
            // .caf is found.
            if (item.isDownloaded()) {
                applyGifAsSticker(item, position);
            } else {
                download(item, position);
            }
        });
        rvGiphyList.setAdapter(mAdapter);
        rvGiphyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // load the next page once the list can no longer scroll down
                if (!recyclerView.canScrollVertically(1) && mLoadMoreEnable) {
                    // Paging stops at 100 items: pages load at offsets 0, 20, 40, 60 and 80, and
                    // after the last one mOffset reaches 100, which fails this check.
                    if (mOffset > 0 && mOffset < 100) {
                        showMore();
                    }
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Clearing the selection stops a conversion still in progress from applying its sticker.
        mSelectedGifId = null;
        if (mHandler != null) {
            // A null token removes every pending callback and message.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void applyGifAsSticker(GiphyGif item, int position) {
        final String gifPath = item.getLocalPath();
        final String cafPath = getCafPathByGifPath(gifPath);
        // The .caf path depends only on the gif file name, so an earlier conversion of the same
        // name is reused without converting again.
        if (new File(cafPath).exists()) {
            String filePath = AssetsLoadManager.getInstance().installCustomSticker();
            if (!TextUtils.isEmpty(filePath)) {
                // History and tracking are recorded only when a sticker was actually added.
                if (null != applySticker(filePath, cafPath)) {
                    mPresenter.addHistory(item, cafPath);
                    report();
                }
            }
        } else {
            startConvert(item, position);
        }
    }

    private void download(final GiphyGif item, int position) {
        // The file is saved as the item name plus ".gif". Every callback updates the item and
        // refreshes its row by keyword and list position.
        SimpleDownloadAdapter loader = new SimpleDownloadAdapter(item.getGifUrl(), item.getName() + ".gif", new c<String>() {
            @Override
            public void onDownloadStart(f_2 task) {
                // Status 2 is set on start and again on every progress tick.
                item.setDownloadStatus(2);
                if (mAdapter != null) {
                    mAdapter.refreshItem(item.getKeyword(), position);
                }
            }

            @Override
            public void onDownloading(f_2 task, int progress) {
                item.setDownloadStatus(2);
                item.setProgress(progress);
                if (mAdapter != null) {
                    mAdapter.refreshItem(item.getKeyword(), position);
                }
            }

            @Override
            public void onDownloadError(f_2 task, Throwable error) {
                // Error and cancel both put the status back to 1 with zero progress.
                item.setDownloadStatus(1);
                item.setProgress(0);
                if (mAdapter != null) {
                    mAdapter.refreshItem(item.getKeyword(), position);
                }
            }

            @Override
            public void onDownloadComplete(f_2 task, String path) {
                // The path is stored even when the fragment has lost its context, because the
                // conversion below needs getContext().
                item.setLocalPath(path);
                if (getContext() == null) {
                    return;
                }
                startConvert(item, position);
            }

            @Override
            public void onDownloadCanceled(f_2 task) {
                item.setDownloadStatus(1);
                item.setProgress(0);
                if (mAdapter != null) {
                    mAdapter.refreshItem(item.getKeyword(), position);
                }
            }
        });
        loader.setPath(com.veltatix.sdk.utils.h_2.c(getContext()), null);
        loader.download(null);
    }

    private String getCafPathByGifPath(String gifPath) {
        String fileName;
        try {
            // For "/x/abc.gif" this gives "/abc.gif", then "/abc", so the result is the output
            // directory plus "/abc.caf". A path with no "/" or "." throws here, leaving the name
            // empty and the result as the directory plus ".caf".
            fileName = gifPath.substring(gifPath.lastIndexOf("/"));
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
            fileName = "";
        }
        // This line is outside the try, so it needs an attached fragment.
        String filePath = com.veltatix.sdk.utils.h_2.b(getContext().getApplicationContext());
        return filePath + fileName + ".caf";
    }

    private void gifToCafConvert(String gifPath, String cafPath, i_2<Boolean> emitter) {
        b srcDataRate = new b(20, 1);
        b desDataRate = new b(1, 1);
        a convertor = new a(getContext().getApplicationContext(), gifPath, cafPath, 300, 300, 2, srcDataRate, desDataRate, 1);
        convertor.setOnConvertListener(new a.a_2() {
            @Override
            public void a(Bitmap bitmap) {

            }

            @Override
            public void a(boolean value) {
                // The converter's boolean result is handed to the emitter, and startConvert's
                // first callback receives it.
                emitter.a(value);
                emitter.b();
            }
        });
        // Starts the conversion; the result arrives only through the listener set above.
        convertor.a();
    }

    private void startConvert(final GiphyGif item, int position) {
        final String gifPath = item.getLocalPath();
        final String cafPath = getCafPathByGifPath(gifPath);
        // The conversion runs inside the emitter lambda. The first callback receives its Boolean
        // result and the second receives any Throwable.
        h_2.a((j_2<Boolean>) emitter -> gifToCafConvert(gifPath, cafPath, emitter)).b(i.a.o.i.b.a()).a(io.reactivex.rxjava3.android.b.b.b()).a(
                (d_2<Boolean>) value -> {
                    // Status 8 and progress 100 are set whether the conversion reported true or
                    // false, so the row is refreshed either way.
                    item.setDownloadStatus(8);
                    item.setProgress(100);
                    if (mAdapter != null) {
                        mAdapter.refreshItem(item.getKeyword(), position);
                    }
                    // Applies only if the conversion succeeded and the user has not since tapped
                    // another item, pressed back or destroyed the fragment. The id is checked
                    // again after installCustomSticker.
                    if (value && TextUtils.equals(mSelectedGifId, item.getGifId())) {
                        String filePath = AssetsLoadManager.getInstance().installCustomSticker();
                        if (!TextUtils.isEmpty(filePath) && TextUtils.equals(mSelectedGifId, item.getGifId())) {
                            if (null != applySticker(filePath, cafPath)) {
                                mPresenter.addHistory(item, cafPath);
                                report();
                            }
                        }
                    }
                },
                (d_2<Throwable>) error -> {
                    item.setDownloadStatus(8);
                    item.setProgress(100);
                    if (mAdapter != null) {
                        mAdapter.refreshItem(item.getKeyword(), position);
                    }
                }
        );

    }

    private StickerInfo applySticker(String filePath, String zipPath) {
        // A null result skips every editor update and is returned as is; callers then skip history
        // and tracking.
        StickerInfo stickerInfo = StickerHelper.addCustomSticker(filePath, zipPath);
        if (null != stickerInfo) {
            stickerInfo.setName("giphy");
            // The timeline is updated before the preview is refreshed and the clip selected, and
            // the undo entry stores the new sticker's id.
            EditManager.getInstance().updateTimeline();
            PreviewRefresher.refresh();
            EditManager.getInstance().selectClip(stickerInfo.getId());
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_add", stickerInfo.getId(),
                    ResourceUtils.getString(R.string.edit_operation_add_sticker)));
        }
        return stickerInfo;
    }

    private void showMore() {
        // Cleared before the request so that further scroll-stop events cannot request the same
        // offset again.
        mLoadMoreEnable = false;
        loadData(isGif, mTrendingWord);
    }

    @Override
    public void onTrendingWordsLoadSuccess(List<String> trendingWords) {

    }

    @Override
    public void onTrendingWordsLoadFailure(Throwable error) {

    }

    public void onGifQuerySuccess(GiphyGif item) {

    }

    public void onGifQueryFailure(Throwable error) {

    }

    @Override
    public void onGifLoadSuccess(boolean isTrending, String keyword, List<GiphyGif> items, int offset) {
        // Drops responses for a word that is no longer current, such as results for "cat" arriving
        // after a switch to "dog".
        if (!TextUtils.equals(mTrendingWord, keyword)) {
            return;
        }
        if (items == null || items.isEmpty()) {
            mLoadMoreEnable = false;
            //没有更多数据
            if (offset == 0) {
                // An empty first page shows the no-data message, while an empty later page keeps
                // the list already shown.
                toggleEmpty(true);
            }
            return;
        }
        // A short page ends paging; for example, 12 items sets this to false.
        mLoadMoreEnable = items.size() >= 20;
        if (mAdapter == null) {
            return;
        }
        toggleLoading(false);
        toggleEmpty(false);
        toggleError(false);
        if (offset == 0) {
            // The first page replaces the adapter's data and later pages are appended.
            mAdapter.setData(keyword, items);
        } else {
            mAdapter.addData(keyword, items);
        }
        // The offset advances by a fixed 20 rather than by items.size(). Only a full page of 20
        // keeps paging enabled.
        mOffset += 20;
    }

    @Override
    public void onGifLoadFailure(boolean isTrending, String keyword, Throwable error, int offset) {
        // The error view offers a tap to retry. A failed later page keeps the loaded list and
        // lets the next scroll ask again.
        if (offset == 0) {
            toggleError(true);
        } else {
            mLoadMoreEnable = true;
        }
    }

    @Override
    public void onAddHistorySuccess(GiphyGif item) {

    }

    @Override
    public void onHistoryLoadSuccess(List<GiphyGif> items) {
        // History is shown as one list without paging.
        mOffset = 0;
        mLoadMoreEnable = false;
        if (items == null || items.isEmpty()) {
            //没有更多数据
            toggleEmpty(true);
            return;
        }
        if (mAdapter == null) {
            return;
        }
        toggleLoading(false);
        toggleEmpty(false);
        toggleError(false);
        // History rows carry a null keyword.
        mAdapter.setData(null, items);
    }

    private void loadData(boolean isGif, String keyword) {
        if (TextUtils.equals(keyword, "trending")) {
            if (isGif) {
                // Every request uses a page size of 20, which matches the step added to mOffset.
                mPresenter.loadTrendingGif(20, mOffset);
            } else {
                mPresenter.loadTrendingSticker(20, mOffset);
            }
        } else {
            if (isGif) {
                mPresenter.searchGif(keyword, 20, mOffset);
            } else {
                mPresenter.searchSticker(keyword, 20, mOffset);
            }
        }
    }

    private void report() {
        Map<String, String> params = new HashMap<>();
        params.put("sticker_edit_click_tab_name", "giphy");
        TrackEventUtil.trackEvent("sticker_data", "sticker_edit_click", params);
    }

    private void toggleError(boolean showError) {
        // Error and empty states both hide the loading indicator first.
        ivLoading.setVisibility(View.GONE);
        if (showError) {
            mEmptyErrorLayout.setVisibility(View.VISIBLE);
            // The retry tap reloads the current word and type. toggleEmpty and the hide branch
            // clear the listener, so the no-data view does not react to taps.
            mEmptyErrorLayout.setOnClickListener((v) -> {
                showList(isGif, mTrendingWord);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            rvGiphyList.setVisibility(View.GONE);
            TextView loadTxtView = mEmptyErrorLayout.findViewById(R.id.tv_message);
            loadTxtView.setText(R.string.error);
        } else {
            mEmptyErrorLayout.setOnClickListener(null);
            mEmptyErrorLayout.setVisibility(View.GONE);
            rvGiphyList.setVisibility(View.VISIBLE);
        }
    }

    private void toggleEmpty(boolean showEmpty) {
        ivLoading.setVisibility(View.GONE);
        if (showEmpty) {
            mEmptyErrorLayout.setVisibility(View.VISIBLE);
            rvGiphyList.setVisibility(View.GONE);
            TextView loadTxtView = mEmptyErrorLayout.findViewById(R.id.tv_message);
            loadTxtView.setText(R.string.no_data);
        } else {
            mEmptyErrorLayout.setVisibility(View.GONE);
            rvGiphyList.setVisibility(View.VISIBLE);
        }
        mEmptyErrorLayout.setOnClickListener(null);
    }

    private void toggleLoading(boolean showLoading) {
        mEmptyErrorLayout.setVisibility(View.GONE);
        if (showLoading) {
            ivLoading.setVisibility(View.VISIBLE);
            rvGiphyList.setVisibility(View.GONE);
        } else {
            ivLoading.setVisibility(View.GONE);
            rvGiphyList.setVisibility(View.VISIBLE);
        }
    }

    public void showList(boolean isGif, String word) {
        toggleLoading(true);
        // Only a change of word or type resets paging. Calling again with the same word and type
        // keeps mOffset and requests from the current offset.
        if (!TextUtils.equals(mTrendingWord, word) || this.isGif != isGif) {
            mOffset = 0;
            mLoadMoreEnable = true;
            mTrendingWord = word;
            this.isGif = isGif;
        }
        loadData(isGif, word);
    }

    public void showHistory(boolean isGif) {
        // Results arrive in onHistoryLoadSuccess.
        mPresenter.loadHistory();
    }

    public boolean processBackEvent() {
        // Clearing the selection stops a conversion still running from applying its sticker. The
        // method always returns false.
        mSelectedGifId = null;
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The instrumented lifecycle and visibility callbacks call super first, then forward the
        // event to SensorsDataAutoTrackHelper.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}

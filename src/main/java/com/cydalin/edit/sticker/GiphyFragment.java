/*
 * Shows a four-column grid of GIF or sticker results for a search word or the trending feed, pages
 * it 20 items at a time as the user scrolls to the bottom, and turns a tapped item into a sticker
 * clip on the editing timeline. The presenter does the network and history loads and reports back
 * through onGifLoadSuccess, onGifLoadFailure or onHistoryLoadSuccess, which switch between the
 * loading, empty and error views. A tap on an item not yet on disk first downloads it, then
 * converts the GIF into a .caf file on an IO thread. A converted file is installed as a custom
 * sticker, selected, recorded for undo and saved through the presenter. mSelectedGifId ties a
 * finished download or conversion back to the latest tap, so only that item gets applied.
 */
package com.cydalin.edit.sticker;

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

import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.asset.SimpleDownloadAdapter;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.sticker.bean.GiphyInfo;
import com.cydalin.lib_common.module.common.helper.StickerHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.common.ResourceUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.download.DownloadListener;
import app.download.DownloadTask;
import core.app.edit.sticker.GiphyAdapter;
import app.core.editor.giphy.presenter.GiphyPresenter;
import app.core.editor.giphy.view.GiphyView;
import com.app.edit.track.EditTrackUtils;
import core.anim.convert.CafConverter;
import core.anim.convert.Rational;
import core.media.util.path.PathUtils;

import java.io.File;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Filename:    GiphyFragment
 * Description:  giphy详情列表fragment
 */
public class GiphyFragment extends Fragment implements GiphyView {
    public GiphyAdapter mAdapter;
    public RecyclerView rvGiphyList;
    public View mEmptyErrorLayout;
    public View ivLoading;

    /**
     * Time in milliseconds of the last accepted item tap; taps within two seconds of it are
     * ignored.
     */
    public long mLastClickTime;

    /**
     * Query of the current list; the literal "trending" selects the trending feed instead of a
     * search.
     */
    public String mTrendingWord;
    /**
     * Offset of the next page: reset to 0 when the word or type changes, and advanced by 20 after
     * each non-empty page.
     */
    public int mOffset = 0;
    public boolean isGif = true;

    public GiphyPresenter mPresenter;

    /**
     * Keeps a second page request from starting while one is pending; showMore clears it and a
     * page result sets it again.
     */
    public boolean mLoadMoreEnable;

    /**
     * Id of the item last tapped; processBackEvent clears it, and it is compared after a download
     * or conversion so that a stale result is not applied as a sticker.
     */
    public String mSelectedGifId;

    public EditTrackUtils editTrackUtils;
    public Handler mHandler;
    /**
     * Holds the conversion subscriptions so onDestroy can drop them before their results reach a
     * destroyed view.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public GiphyFragment() {
        mTrendingWord = "trending";
        mLoadMoreEnable = true;
        // Bound to the main looper; onDestroy removes all of its pending callbacks.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachView makes this fragment the target of the presenter's load callbacks.
        mPresenter = new GiphyPresenter(getContext());
        mPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_giphy, container, false);
        mEmptyErrorLayout = view.findViewById(R.id.layout_empty_error);
        ivLoading = view.findViewById(R.id.iv_loading);
        rvGiphyList = view.findViewById(R.id.rv_giphy_list);
        GridLayoutManager gm = new GridLayoutManager(getContext(), 4);
        rvGiphyList.setLayoutManager(gm);


        mAdapter = new GiphyAdapter(getContext());
        mAdapter.setOnItemClickListener((parent, itemView, position) -> {
            GiphyInfo gi = mAdapter.getItem(position);
            // Items still loading their cover or downloading ignore taps, so one item cannot start
            // two downloads.
            if (gi == null || gi.isCoverLoading() || gi.isDownloading()) {
                return;
            }
            long curClickTime = System.currentTimeMillis();
            // Example: a tap 1,500 ms after an accepted one is dropped (1,500 < 2,000) and does
            // not move mLastClickTime.
            if (curClickTime - mLastClickTime < 2 * 1000L) return;
            mLastClickTime = curClickTime;
            mSelectedGifId = gi.getGifId();
            // Downloaded items go straight to the apply path; the rest download first and are
            // selected when the download completes.
            if (gi.isDownloaded()) {
                mAdapter.setSelectedPosition(position);
                applyGifAsSticker(gi, position);
            } else {
                download(gi, position);
            }
        });
        rvGiphyList.setAdapter(mAdapter);
        rvGiphyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Requests the next page only when the list cannot scroll further down, no page
                // request is pending, at least one page has arrived and fewer than 100 items have
                // been requested; with pages of 20, that allows five pages in all.
                if (!recyclerView.canScrollVertically(1)
                        && mLoadMoreEnable && mOffset > 0 && mOffset < 100) {
                    showMore();
                }
            }
        });
        editTrackUtils = new EditTrackUtils();
        return view;
    }

    public void clearSelect() {
        if (mAdapter != null) {
            mAdapter.setSelectedPosition(-1);
        }
    }

    private void showMore() {
        // Cleared before the request so further scroll events during the load do not repeat it.
        mLoadMoreEnable = false;
        loadData(isGif, mTrendingWord);
    }

    public boolean processBackEvent() {
        // Forgets the pending selection so that a download finishing later is not applied;
        // returning false leaves the back event to the caller.
        mSelectedGifId = null;
        return false;
    }

    private void applyGifAsSticker(GiphyInfo gi, int position) {
        // A .caf file from an earlier conversion is reused; otherwise the GIF is converted first
        // and applied when the conversion ends.
        String cafPath = getCafPathByGifPath(gi.getLocalPath());
        File caf = new File(cafPath);
        if (caf.exists()) {
            String dir = AssetsLoadManager.getInstance().installCustomSticker();
            // The sticker is saved and tracked only when installation returned a directory and the
            // clip was actually added.
            if (!TextUtils.isEmpty(dir) && applySticker(dir, cafPath) != null) {
                mPresenter.saveGifSticker(gi, cafPath);
                trackEvent(gi.getName());
            }
        } else {
            startConvert(gi, position);
        }
    }

    private void download(GiphyInfo gi, int position) {
        // Each callback sets the item's status and progress and refreshes its cell by position;
        // the adapter is null-checked because the view may already be gone.
        SimpleDownloadAdapter mDownloadAdapter = new SimpleDownloadAdapter(gi.getGifUrl(), gi.getName() + ".gif", new DownloadListener<String>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                gi.setDownloadStatus(2);
                if (mAdapter != null) {
                    mAdapter.updateItem(gi.getKeyword(), position);
                }
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                gi.setDownloadStatus(2);
                gi.setProgress(progress);
                if (mAdapter != null) {
                    mAdapter.updateItem(gi.getKeyword(), position);
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable error) {
                gi.setDownloadStatus(1);
                gi.setProgress(0);
                if (mAdapter != null) {
                    mAdapter.updateItem(gi.getKeyword(), position);
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                gi.setDownloadStatus(1);
                gi.setProgress(0);
                if (mAdapter != null) {
                    mAdapter.updateItem(gi.getKeyword(), position);
                }
            }

            @Override
            public void onDownloadComplete(DownloadTask task, String filePath) {
                gi.setLocalPath(filePath);
                // Selection and conversion need a context, so they stop here once the fragment is
                // detached, though the local path is still recorded on the item.
                if (getContext() == null) {
                    return;
                }
                // Only the item the user tapped last is highlighted; a download the user has moved
                // on from finishes without selection.
                if (TextUtils.equals(mSelectedGifId, gi.getGifId())) {
                    mAdapter.setSelectedPosition(position);
                }
                startConvert(gi, position);
            }
        });
        // The file goes into the app's download directory, named after the item plus .gif.
        mDownloadAdapter.setPath(PathUtils.getDownloadPath(getContext()), null);
        mDownloadAdapter.download(null);
    }

    private void startConvert(GiphyInfo gi, int position) {
        String cafPath = getCafPathByGifPath(gi.getLocalPath());
        // Convert on a background scheduler, handle the result on the main thread
        mDisposables.add(Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    gifToCafConvert(gi.getLocalPath(), cafPath, emitter);
                })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    // The success and error handlers both set status 8 and progress 100 and
                    // refresh the cell, so the cell leaves its in-progress state either way.
                    gi.setDownloadStatus(8);
                    gi.setProgress(100);
                    if (mAdapter != null) {
                        mAdapter.updateItem(gi.getKeyword(), position);
                    }
                    // Applies the sticker only if the conversion succeeded and the item is still
                    // the latest tap; the id is checked again after installCustomSticker.
                    if (success && TextUtils.equals(mSelectedGifId, gi.getGifId())) {
                        String dir = AssetsLoadManager.getInstance().installCustomSticker();
                        if (!TextUtils.isEmpty(dir) && (TextUtils.equals(mSelectedGifId, gi.getGifId()))) {
                            if (applySticker(dir, cafPath) != null) {
                                mPresenter.saveGifSticker(gi, cafPath);
                                trackEvent(gi.getName());
                            }
                        }
                    }
                }, th -> {
                    gi.setDownloadStatus(8);
                    gi.setProgress(100);
                    if (mAdapter != null) {
                        mAdapter.updateItem(gi.getKeyword(), position);
                    }
                }));
    }

    private String getCafPathByGifPath(String path) {
        String fileName;
        try {
            // Takes the text from the last slash up to the last dot, keeping the slash: for
            // /data/dl/cat.gif that is /cat, giving the cache path plus /cat.caf. A null path, or
            // one without a slash or dot, lands in the catch and yields the cache path plus .caf.
            String name = path.substring(path.lastIndexOf("/"));
            fileName = name.substring(0, name.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
            fileName = "";
        }
        return PathUtils.getCachePath(getContext().getApplicationContext()) + fileName + ".caf";
    }

    private StickerInfo applySticker(String customerDir, String cafPath) {
        // On success the new clip is named, made the only selection after a timeline refresh, and
        // recorded for undo; a null result leaves the editor untouched.
        StickerInfo sticker = StickerHelper.addCustomSticker(customerDir, cafPath);
        if (sticker != null) {
            sticker.setName("giphy");
            EditManager.getInstance().clearSelection();
            TimelineRefresher.refresh();
            EditManager.getInstance().selectClip(sticker.getId());
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_add", sticker.getId(), ResourceUtils.getString(R.string.edit_operation_add_sticker)));
        }
        return sticker;
    }

    @Override
    public void onDestroy() {
        // Detaching the presenter and clearing the disposables keep late loads and conversions
        // from updating this fragment.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mDisposables.clear();
    }

    @Override
    public void onTrendingWordsLoadSuccess(List<String> wordList) {

    }

    @Override
    public void onTrendingWordsLoadFailure(Throwable th) {

    }

    @Override
    public void onGifLoadSuccess(boolean isGif, String word, List<GiphyInfo> gifInfoList, int offset) {
        // Results for a word other than the current one are dropped, so a slow response to an
        // earlier query cannot overwrite the list.
        if (!TextUtils.equals(mTrendingWord, word)) {
            return;
        }
        // An empty page stops paging; only an empty first page shows the empty state, and a later
        // one leaves the list as it is.
        if (gifInfoList == null || gifInfoList.isEmpty()) {
            mLoadMoreEnable = false;
            if (0 == offset) {
                toggleEmpty(true);
            }
            return;
        }
        // A full page of 20 allows another request, while a shorter page means the end was
        // reached; for example, 13 items sets mLoadMoreEnable to false.
        mLoadMoreEnable = !(gifInfoList.size() < 20);
        if (mAdapter == null) {
            return;
        }
        toggleLoading(false);
        toggleEmpty(false);
        toggleError(false);
        // Offset 0 starts a fresh list and any other offset appends; mOffset then grows by 20
        // whatever the number of items returned.
        if (0 == offset) {
            mAdapter.replaceData(word, gifInfoList);
        } else {
            mAdapter.appendData(word, gifInfoList);
        }
        mOffset += 20;
    }

    @Override
    public void onGifLoadFailure(boolean isGif, String word, Throwable th, int offset) {
        // A failed first page shows the error view, whose click retries; a failed later page
        // re-enables paging, so the next scroll to the bottom retries it.
        if (0 == offset) {
            toggleError(true);
        } else {
            mLoadMoreEnable = true;
        }
    }

    public void onGifQuerySuccess(GiphyInfo giphyInfo) {

    }

    public void onGifQueryFailure(Throwable th) {

    }

    @Override
    public void onHistoryLoadSuccess(List<GiphyInfo> giphyInfoList) {
        // History is a single unpaged list, so paging is switched off and the offset reset.
        mOffset = 0;
        mLoadMoreEnable = false;
        if (giphyInfoList == null || giphyInfoList.isEmpty()) {
            toggleEmpty(true);
            return;
        }
        if (mAdapter == null) {
            return;
        }
        toggleLoading(false);
        toggleEmpty(false);
        toggleError(false);
        // History entries go to the adapter with a null word.
        mAdapter.replaceData(null, giphyInfoList);
    }

    @Override
    public void onAddHistorySuccess(GiphyInfo giphyInfo) {

    }

    public void showHistory(boolean empty) {
        // The result arrives in onHistoryLoadSuccess.
        mPresenter.loadHistory();
    }

    public void showList(boolean isGif, String word) {
        toggleLoading(true);
        // Changing the word or the type restarts paging from offset 0; repeating the same query
        // reloads from the current offset.
        if (!TextUtils.equals(mTrendingWord, word)
                || this.isGif != isGif) {
            mOffset = 0;
            mLoadMoreEnable = true;
            mTrendingWord = word;
            this.isGif = isGif;
        }
        loadData(isGif, mTrendingWord);
    }

    private void loadData(boolean isGif, String word) {
        // The word "trending" picks the trending requests and any other word is a search; each
        // request asks for 20 items starting at mOffset.
        if (!TextUtils.equals(word, "trending")) {
            if (isGif) {
                mPresenter.loadGifs(word, 20, mOffset);
            } else {
                mPresenter.loadStickers(word, 20, mOffset);
            }
        } else {
            if (isGif) {
                mPresenter.loadTrendingGifs(20, mOffset);
            } else {
                mPresenter.loadTrendingStickers(20, mOffset);
            }
        }
    }

    private void gifToCafConvert(String gifPath, String cafPath, ObservableEmitter<Boolean> emitter) {
        Rational cafDuration = new Rational(20, 1);
        Rational gifDuration = new Rational(1, 1);
        CafConverter convert = new CafConverter(getContext().getApplicationContext(),
                gifPath,
                cafPath,
                300,
                300,
                2,
                cafDuration, gifDuration, 1);
        convert.setOnConvertListener(new CafConverter.OnConvertListener() {
            @Override
            public void onFrameAvailable(Bitmap bitmap) {
            }

            @Override
            public void onConvertFinished(boolean success) {
                // Emits one result and completes, and startConvert receives it on the main thread;
                // a failed conversion emits false rather than an error.
                emitter.onNext(success);
                emitter.onComplete();
            }
        });
        convert.start();
    }

    private void toggleError(boolean show) {
        ivLoading.setVisibility(View.GONE);
        if (show) {
            mEmptyErrorLayout.setVisibility(View.VISIBLE);
            // In the error state the panel acts as a retry button that reruns the current query;
            // hiding the panel removes the listener.
            mEmptyErrorLayout.setOnClickListener(v -> {
                showList(isGif, mTrendingWord);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            rvGiphyList.setVisibility(View.GONE);
            ((TextView) mEmptyErrorLayout.findViewById(R.id.tv_message)).setText(R.string.error);
        } else {
            mEmptyErrorLayout.setVisibility(View.GONE);
            rvGiphyList.setVisibility(View.VISIBLE);
            mEmptyErrorLayout.setOnClickListener(null);
        }
    }

    private void toggleEmpty(boolean show) {
        ivLoading.setVisibility(View.GONE);
        if (show) {
            mEmptyErrorLayout.setVisibility(View.VISIBLE);
            rvGiphyList.setVisibility(View.GONE);
            ((TextView) mEmptyErrorLayout.findViewById(R.id.tv_message)).setText(R.string.no_data);
        } else {
            mEmptyErrorLayout.setVisibility(View.GONE);
            rvGiphyList.setVisibility(View.VISIBLE);
        }
        // The empty state never retries, so its listener is always removed.
        mEmptyErrorLayout.setOnClickListener(null);
    }

    private void toggleLoading(boolean show) {
        // Loading hides the empty and error panel and swaps the grid for the loading indicator.
        mEmptyErrorLayout.setVisibility(View.GONE);
        if (show) {
            ivLoading.setVisibility(View.VISIBLE);
            rvGiphyList.setVisibility(View.GONE);
        } else {
            ivLoading.setVisibility(View.GONE);
            rvGiphyList.setVisibility(View.VISIBLE);
        }
    }

    private void trackEvent(String name) {
        // Reports the applied item's name together with a fixed source label.
        editTrackUtils.track(name, "giphy");
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Lifecycle events are passed to the analytics helper after the default handling.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}

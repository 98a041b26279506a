/*
 * Runs Giphy requests on a shared thread pool and posts each result to the main thread, where it
 * reaches the view only if one is attached. The search and trending loads share load(), which
 * turns each response item into a GiphyInfo tagged with the word and its absolute offset. The
 * sticker history is a JSON list in preferences that is read and rewritten whole. saveGifSticker
 * moves an entry to the front and trims the list to HISTORY_LIMIT. attachView must come before a
 * load for its result to arrive.
 */
package app.core.editor.giphy.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydalin.edit.business.giphy.bean.GiphyBaseInfo;
import com.cydalin.edit.business.giphy.bean.GiphySearchBean;
import com.cydalin.edit.sticker.bean.GiphyInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.PrefsStore;
import app.core.editor.giphy.view.GiphyView;
import app.giphy.GiphyApi;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The GIF sticker panel's searches (GIFs or stickers, by word or trending, a page at a time),
 * the trending words, and the history of GIFs used as stickers (newest first, kept in the
 * preferences). Requests run off the main thread; the view hears on it.
 */
public class GiphyPresenter {
    public static final String HISTORY_KEY = "giphy_sticker_history";
    public static final int HISTORY_LIMIT = 50;

    /**
     * Static, so all presenters share these threads, and the cached pool reuses idle threads
     * across requests.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    /**
     * Every view callback is posted through this handler, so it runs on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private GiphyView view;

    public GiphyPresenter(Context context) {
    }

    public void attachView(GiphyView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadTrendingWords() {
        IO.execute(() -> {
            try {
                Response<GiphyBaseInfo<ArrayList<String>>> r = GiphyApi.getTrendingSearches().execute();
                // Null when the status is not a success or the body or its data is missing, and
                // then failure is reported with the HTTP code.
                List<String> words = r.isSuccessful() && r.body() != null && r.body().getData() != null ? r.body().getData() : null;
                main.post(() -> {
                    if (view == null) {
                        return;
                    }
                    if (words == null) {
                        view.onTrendingWordsLoadFailure(new IllegalStateException("HTTP " + r.code()));
                    } else {
                        view.onTrendingWordsLoadSuccess(words);
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (view != null) {
                        view.onTrendingWordsLoadFailure(e);
                    }
                });
            }
        });
    }

    public void loadGifs(String word, int limit, int offset) {
        // The Call is built on the calling thread and only executed on the pool.
        load(true, word, GiphyApi.searchGifs(word, limit, offset), offset);
    }

    public void loadStickers(String word, int limit, int offset) {
        load(false, word, GiphyApi.searchStickers(word, limit, offset), offset);
    }

    public void loadTrendingGifs(int limit, int offset) {
        // The word "trending" stands in as the keyword, so callbacks and the built items carry it.
        load(true, "trending", GiphyApi.getTrendingGifs(limit, offset), offset);
    }

    public void loadTrendingStickers(int limit, int offset) {
        load(false, "trending", GiphyApi.getTrendingStickers(limit, offset), offset);
    }

    private void load(boolean isGif, String word, Call<GiphyBaseInfo<ArrayList<GiphySearchBean>>> call, int offset) {
        IO.execute(() -> {
            try {
                Response<GiphyBaseInfo<ArrayList<GiphySearchBean>>> r = call.execute();
                // A failed status or a missing body is thrown so that the catch reports it,
                // together with the offset.
                if (!r.isSuccessful() || r.body() == null) {
                    throw new IllegalStateException("HTTP " + r.code());
                }
                List<GiphyInfo> list = new ArrayList<>();
                List<GiphySearchBean> beans = r.body().getData();
                // A null data list gives an empty success rather than a failure.
                for (int i = 0; beans != null && i < beans.size(); i++) {
                    // offset + i gives each item its absolute index; e.g. with offset 25 the third
                    // item gets 27.
                    list.add(toInfo(beans.get(i), word, offset + i, !isGif));
                }
                main.post(() -> {
                    if (view != null) {
                        view.onGifLoadSuccess(isGif, word, list, offset);
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (view != null) {
                        view.onGifLoadFailure(isGif, word, e, offset);
                    }
                });
            }
        });
    }

    private static GiphyInfo toInfo(GiphySearchBean bean, String word, int offset, boolean sticker) {
        GiphyInfo info = new GiphyInfo();
        info.setGifId(bean.id);
        info.setKeyword(word);
        info.setOffset(offset);
        // An item is a sticker if a sticker endpoint returned it or if the bean itself says so.
        info.isSticker = sticker || bean.getIsSticker();
        if (bean.images != null) {
            // Fixed-width small is preferred and fixed-height small is the fallback. With neither,
            // the item has no small URL.
            GiphySearchBean.Rendition small = bean.images.fixedWidthSmall != null ? bean.images.fixedWidthSmall : bean.images.fixedHeightSmall;
            if (small != null) {
                info.setSmallUrl(small.url);
            }
            if (bean.images.original != null) {
                info.setGifUrl(bean.images.original.url);
            }
        }
        return info;
    }

    /**
     * The preferences are read on the caller's thread, and only the delivery is posted.
     */
    public void loadHistory() {
        List<GiphyInfo> history = readHistory();
        main.post(() -> {
            if (view != null) {
                view.onHistoryLoadSuccess(history);
            }
        });
    }

    /** Puts the GIF (now a sticker at cafPath) first in the history. */
    public void saveGifSticker(GiphyInfo giphy, String cafPath) {
        List<GiphyInfo> history = readHistory();
        // Removing first keeps an entry that GiphyInfo's equals matches from appearing twice.
        history.remove(giphy);
        history.add(0, giphy);
        // Drops the oldest entries from the end; e.g. 51 entries lose the last one.
        while (history.size() > HISTORY_LIMIT) {
            history.remove(history.size() - 1);
        }
        // Each save rewrites the whole list as JSON.
        PrefsStore.putString(HISTORY_KEY, new Gson().toJson(history));
        main.post(() -> {
            if (view != null) {
                view.onAddHistorySuccess(giphy);
            }
        });
    }

    private static List<GiphyInfo> readHistory() {
        String json = PrefsStore.getString(HISTORY_KEY, "");
        // A missing, empty or unparsable value gives a new empty list, so saveGifSticker can still
        // insert into it.
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<GiphyInfo> list = new Gson().fromJson(json, new TypeToken<List<GiphyInfo>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}

/*
 * Fetches GIF, sticker and trending-word data from the Giphy API and hands the parsed results back
 * through Listener. Each job carries an action code plus arguments. run dispatches the code to one
 * query method, which calls setResult, and deliverResult later routes the stored result to the
 * matching Listener callback. Search and trending queries turn each API item into a GifDetailBean
 * through toDetailBean, which drops items lacking a looping mp4 or a small preview. Jobs other
 * than the trending-words one are tagged with GifCacheManager, and deliverResult drops any result
 * once it reports the sequence changed for the job.
 */
package app.edit.sticker.gif;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydalin.edit.business.giphy.bean.GifDetailBean;
import com.cydalin.edit.business.giphy.bean.GiphyBaseInfo;
import com.cydalin.edit.business.giphy.bean.GiphySearchBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.concurrent.BaseJob;
import app.giphy.GiphyApi;
import app.log.LogManager;

import retrofit2.Response;

import java.util.ArrayList;

/**
 * Actions: 1 search gifs, 2 search stickers, 3 trending gifs, 4 trending stickers,
 * 5 gif by id, 6 trending words, 7 empty list.
 */
public class GifDetailJob extends BaseJob<GifDetailJob.Listener> {

    /**
     * Callbacks for the three result shapes; isSuc mirrors isSuccess, and a success can arrive
     * without a list or bean when the query stored none.
     */
    public interface Listener {
        void onGifResult(boolean isSuc, String keyword, ArrayList<GifDetailBean> gifDetailBeans);
        void onSearchGifByIdResult(boolean isSuc, String gifId, GifDetailBean gifBean);
        void onTrendingWordResult(boolean isSuc, ArrayList<String> words);
    }

    /**
     * params are read back through getArg: for searches and trending index 0 is the int offset and
     * index 1 the keyword, and for action 5 index 0 is the gif id. The trending-words action
     * returns before the GifCacheManager tag.
     */
    public GifDetailJob(@Nullable Listener listener, int action, Object... params) {
        super(listener, action, params);
        if (action == 6) {
            return;
        }
        GifCacheManager.getInstance().tagSequence(this, true);
    }

    /**
     * Action 4 for stickers, 3 for gifs; offset becomes argument 0 and is sent as the paging
     * offset.
     */
    public static synchronized void enqueueTrending(Listener listener, boolean isSticker, int offset) {
        GifDetailJob job = new GifDetailJob(listener,
                isSticker? 4 : 3,
                offset);
        job.start();
    }

    /**
     * Action 2 or 1; keyword goes after offset because queryGifs and deliverResult read it as
     * argument 1.
     */
    public static synchronized void enqueueSearch(Listener listener, boolean isSticker, int offset, String keyword) {
        GifDetailJob job = new GifDetailJob(listener,
                isSticker? 2 : 1,
                offset, keyword);
        job.start();
    }

    /**
     * Action 7 makes no request; run stores an empty list, which deliverResult sends through
     * onGifResult with a null keyword.
     */
    public static synchronized void enqueueEmpty(Listener listener) {
        GifDetailJob job = new GifDetailJob(listener, 7);
        job.start();
    }

    /**
     * Action 6; its result comes back through onTrendingWordResult.
     */
    public static synchronized void enqueueTrendingWords(Listener listener) {
        GifDetailJob job = new GifDetailJob(listener, 6);
        job.start();
    }

    /**
     * Returns null for a null bean or when the looping mp4 or the fixed-width small url is empty,
     * so callers must skip nulls.
     */
    @SuppressWarnings("rawtypes")
    public final GifDetailBean toDetailBean(@Nullable GiphySearchBean bean, int offset, String keyword) {
        if (bean == null) return null;

        GifDetailBean detailBean = null;

        if (!TextUtils.isEmpty(bean.images.looping.mp4)
                && !TextUtils.isEmpty(bean.images.fixedWidthSmall.url)) {
            detailBean = new GifDetailBean();
            detailBean.setKeyword(keyword);
            detailBean.setGifId(bean.id);
            detailBean.setOffset(offset);
            detailBean.setSticker(bean.getIsSticker());
            // Width and height arrive as strings. A landscape or square original, 480 by 270 say,
            // uses the fixed-height preview; a portrait one uses the fixed-width preview. A
            // non-numeric size throws NumberFormatException, which the callers' catch turns into a
            // failed result.
            if (Integer.parseInt(bean.images.original.width)
                    >= Integer.parseInt(bean.images.original.height)) {
                detailBean.setSmallUrl(stripCidSuffix(bean.images.fixedHeightSmall.url));
            } else {
                detailBean.setSmallUrl(stripCidSuffix(bean.images.fixedWidthSmall.url));
            }

            // Stickers keep the original gif url and other items only the looping mp4 url, so
            // exactly one of the two is set.
            if (detailBean.isSticker()) {
                detailBean.setGifUrl(stripCidSuffix(bean.images.original.url));
            } else {
                detailBean.setMp4Url(stripCidSuffix(bean.images.looping.mp4));
            }
        }

        return detailBean;
    }

    /**
     * Everything from the last "?cid=" on is cut, so "a/b.mp4?cid=1&x=2" becomes "a/b.mp4"; a url
     * without it is kept whole.
     */
    public final String stripCidSuffix(@NonNull String url) {
        int cid = url.lastIndexOf("?cid=");
        return cid < 0 ? url : url.substring(0, cid);
    }

    @Override
    public void deliverResult(Listener listener) {
        super.deliverResult(listener);
        // Nothing is delivered when there is no listener or GifCacheManager reports the sequence
        // changed for this job; super.deliverResult runs first in either case.
        if (listener == null || GifCacheManager.getInstance().isSequenceChanged(this)) return;
        switch (getAction()) {
            case 6:
                listener.onTrendingWordResult(isSuccess(),
                        (ArrayList<String>) getResult(0));
                break;
            // Trending and empty-list results carry no keyword.
            case 3:
            case 4:
            case 7:
                listener.onGifResult(isSuccess(), null,
                        (ArrayList<GifDetailBean>) getResult(0));
                break;
            // Searches pass argument 1, the keyword, alongside the list.
            case 1:
            case 2:
                listener.onGifResult(isSuccess(),
                        (String) getArg(1),
                        (ArrayList<GifDetailBean>) getResult(0));
                break;
            // Argument 0 here is the gif id.
            case 5:
                listener.onSearchGifByIdResult(isSuccess(),
                        (String) getArg(0),
                        (GifDetailBean) getResult(0));
                break;
        }
    }

    /**
     * Requests one page of 20 items at the offset in argument 0 from one of four endpoints chosen
     * by the two flags; the keyword in argument 1 is read only for searches.
     */
    public final void queryGifs(boolean isSticker, boolean isTrending) {
        int offset = (int) getArg(0);
        String keyword = null;
        if (!isTrending) {
            keyword = (String) getArg(1);
        }

        Response<GiphyBaseInfo<ArrayList<GiphySearchBean>>> response;
        try {
            if (isSticker) {
                if (isTrending) {
                    response = GiphyApi.getTrendingStickers(
                            20, offset).execute();
                } else {
                    response = GiphyApi.searchStickers(keyword,
                            20, offset).execute();
                }
            } else {
                if (isTrending) {
                    response = GiphyApi.getTrendingGifs(
                            20, offset).execute();
                } else {
                    response = GiphyApi.searchGifs(keyword,
                            20, offset).execute();
                }
            }
            // An HTTP failure, or a body that is null or not marked successful, is logged and ends
            // the query here.
            if (!response.isSuccessful()) {
                LogManager.error("GifDetailJob", "isSuccessful == err!");
                return;
            }

            GiphyBaseInfo<ArrayList<GiphySearchBean>> baseInfo = response.body();

            if (baseInfo == null || !baseInfo.isReqSuc()) {
                LogManager.error("GifDetailJob", "body == null or isReqSuc == false!");
                return;
            }

            // A null or empty data list still counts as success but stores no list.
            if (CollectionUtils.isEmpty(baseInfo.getData())) {
                setResult(true);
                return;
            }

            // Sized for every item, but items that toDetailBean rejects are skipped, so 20 fetched
            // items may yield fewer beans.
            ArrayList<GifDetailBean> detailBeans = new ArrayList<>(baseInfo.getData().size());
            GifDetailBean bean;
            for (GiphySearchBean data : baseInfo.getData()) {
                // Each bean gets the offset reported in the response, not the request offset, and
                // the keyword "trending" for trending pages.
                bean = toDetailBean(data, baseInfo.getOffset(), isTrending ? "trending" : keyword);
                if (bean != null) {
                    detailBeans.add(bean);
                }
            }
            setResult(true, detailBeans);
        } catch (Exception e) {
            LogManager.error("GifDetailJob", "queryGifsInBackground exception == " + Log.getStackTraceString(e));
            setResult(false);
        }

    }

    @Override
    public void run() {
        // Maps each action code to its query; an unknown code runs nothing.
        switch (getAction()) {
            case 5:
                queryGifById();
                break;
            case 2:
                queryGifs(true,false);
                break;
            case 1:
                queryGifs(false, false);
                break;
            case 4:
                queryGifs(true, true);
                break;
            case 3:
                queryGifs(false, true);
                break;
            case 7:
                deliverEmptyList();
                break;
            case 6:
                queryTrendingWords();
                break;
        }
    }

    /**
     * Looks up one item by the id in argument 0 and stores it as a single bean, with the id as its
     * keyword. A null data object is a success with no bean, and an item that toDetailBean rejects
     * stores null.
     */
    public final void queryGifById() {
        Response<GiphyBaseInfo<GiphySearchBean>> response;
        try {
            response = GiphyApi.getGifById((String) getArg(0)).execute();
            if (!response.isSuccessful()) {
                LogManager.error("GifDetailJob", "isSuccessful == err!");
                return;
            }

            GiphyBaseInfo<GiphySearchBean> baseInfo = response.body();

            if (baseInfo == null || !baseInfo.isReqSuc()) {
                LogManager.error("GifDetailJob", "body == null or isReqSuc == false!");
                return;
            }

            if (baseInfo.getData() == null) {
                setResult(true);
                return;
            }

            GifDetailBean bean = toDetailBean(baseInfo.getData(), baseInfo.getOffset(), (String) getArg(0));
            setResult(true, bean);
        } catch (Exception e) {
            LogManager.error("GifDetailJob", "queryGifsByIdInBackground exception == " + Log.getStackTraceString(e));
            setResult(false);
        }
    }

    public final void deliverEmptyList() {
        setResult(true, new ArrayList<>());
    }

    public final void queryTrendingWords() {
        Response<GiphyBaseInfo<ArrayList<String>>> response;
        try {
            response = GiphyApi.getTrendingSearches().execute();
            if (!response.isSuccessful()) {
                LogManager.error("GifDetailJob", "isSuccessful == err!");
                return;
            }

            GiphyBaseInfo<ArrayList<String>> baseInfo = response.body();

            if (baseInfo == null || !baseInfo.isReqSuc()) {
                LogManager.error("GifDetailJob", "body == null or isReqSuc == false!");
                return;
            }

            ArrayList<String> data = baseInfo.getData();
            if (data == null) {
                setResult(true);
                return;
            }
            // Puts a "Trending" entry first, so [cats, dogs] becomes [Trending, cats, dogs]; the
            // response list itself is changed in place.
            data.add(0, "Trending");

            setResult(true, data);
        } catch (Exception e) {
            LogManager.error("GifDetailJob", "queryGifsByIdInBackground exception == " + Log.getStackTraceString(e));
            setResult(false);
        }
    }

}

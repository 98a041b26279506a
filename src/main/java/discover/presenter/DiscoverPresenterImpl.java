/*
 * Loads banner promotion configs and homepage template assets and reports them to the attached
 * DiscoverView, checking getView() for null before each callback. With the cache flag set, banners
 * are first read from a size-limited disk cache keyed by the endpoint URL. They are then fetched
 * from the network, and each successful response is written back to that cache. Templates go
 * through either a cache-aware loader or a network-only loader. Both paths sort the assets by
 * priority and then rebuild the shared templates list before passing it to the view.
 */
package discover.presenter;

import android.content.Context;

import com.cydalin.download.asset.AssetsItem;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.download.asset.Language;
import com.veltatix.sdk.utils.asset.AssetsCache;
import com.cydalin.home.R;
import com.cydalin.home.discover.bean.TemplateAssetsItemBean;
import com.cydalin.user.market.poster.promotion.bean.PromotionConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.cydalin.mid.utils.CollectionUtils;
import app.common.DurationFormatter;
import app.common.ToastUtils;
import app.download.request.ItemListRequestBuilder;
import app.log.LogManager;
import app.network.NetworkUtils2;
import app.net.api.EvribexClient;
import app.user.api.ResultCallback;
import app.net.api.WeakResultCallback;
import discover.view.DiscoverPresenter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoverPresenterImpl extends DiscoverPresenter {
    public static String TAG = "b";
    /**
     * The Language adapter is registered so that banner configs can be written to the cache as
     * JSON and read back.
     */
    public Gson gson;
    public AssetsCache cache;
    //==============================templates===============================
    public ArrayList<TemplateAssetsItemBean> templates;

    /**
     * getExternalFilesDir can return null when external storage is unavailable, so the internal
     * files directory is the fallback. The "cache" directory is created if it does not exist.
     */
    public DiscoverPresenterImpl(Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Language.class, new Language.LanguageTypeAdapter());
        gson = gsonBuilder.create();
        templates = new ArrayList<>();
        File cacheDir = context.getExternalFilesDir(null);
        if (null == cacheDir) {
            cacheDir = context.getFilesDir();
        }
        File cacheFile = new File(cacheDir, "cache");
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes.
        cache = new AssetsCache(cacheFile, 10 * 1024 * 1024);
    }

    //========================================================Banner============================================================
    public void loadBanners(Context context, boolean cacheFlag) {
        //--------------------------cache
        if (cacheFlag) {
            // This key must match the key written in onSuccess below, or cached banners are never
            // found.
            String cacheJson = cache.get("https://content-api.example/api/Videap_v1/promotion/bannerConfig");
            if (!DurationFormatter.isEmpty(cacheJson) && getView() != null) {
                Type type = new TypeToken<List<PromotionConfig>>() {
                }.getType();
                // Reads the JSON back as a list of PromotionConfig, the same list type that
                // onSuccess serializes.
                ArrayList<PromotionConfig> promotions = gson.fromJson(cacheJson, type);
                if (getView() != null) {
                    getView().onLoadBannerDataSuccess(promotions);
                }
            }
        }
        //------------------------------------------
        final boolean networkAvailable = NetworkUtils2.isNetworkAvailable(context);
        if (!networkAvailable) {
            if (getView() != null) {
                getView().onLoadBannerDataFail(context.getResources().getString(R.string.lib_common_network_unavailable));
            }
            ToastUtils.showToastRes(context, R.string.lib_common_network_unavailable, 3000);
            return;
        }

        // The ResultCallback is wrapped in WeakResultCallback before it is handed to the client.
        EvribexClient.getInstance().fetchBannerConfig(new WeakResultCallback<>(new ResultCallback<ArrayList<PromotionConfig>>() {
            @Override
            public void onSuccess(final ArrayList<PromotionConfig> promotions) {
                // Stores the fresh response so that a later loadBanners(context, true) can show it
                // before the network reply arrives.
                final String result = gson.toJson(promotions);
                cache.put("https://content-api.example/api/Videap_v1/promotion/bannerConfig", result);
                LogManager.debug("HomePresenter", "response success");
                if (getView() != null) {
                    getView().onLoadBannerDataSuccess(promotions);
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                LogManager.error("HomePresenter", "response fail: --->code=" + code + " msg=" + msg);
                if (getView() != null) {
                    getView().onLoadBannerDataFail(msg);
                }
            }
        }));
    }

    //========================================================Templates============================================================

    public void loadTemplates(Context context, boolean cacheFlag) {
        // The same builder, with type 9 and category "Videap_homepage", is used by both loader
        // paths. The 9 is also passed as the first argument to each loader.
        ItemListRequestBuilder builder = new ItemListRequestBuilder("https://content-api.example/api/Videap_v1/resource/lists?");
        builder.setType(9);
        builder.setCategory("Videap_homepage");
        //--------------------------cache
        if (cacheFlag) {
            // This path does no connectivity check of its own; whether cached or network data is
            // used is left to loadAssetsByCategory.
            AssetsLoadManager.getInstance().loadAssetsByCategory(9, builder, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {

                @Override
                public void onLoadAssetsSuccess(int status, String msg, int preset, List<AssetsItem> result) {
                    if (getView() != null) {
                        templates.clear();
                        // The assets are sorted before they are wrapped, so the view receives
                        // templates in ascending priority order.
                        sortAssets(result);
                        fillTemplates(result);
                        getView().onLoadTemplateDataSuccess(templates);
                    }
                }

                @Override
                public void onLoadAssetsFailure(int status, String msg, int preset, Throwable throwable) {
                    if (getView() != null) {
                        getView().onLoadTemplateDataFail(throwable.getMessage());
                    }
                }
            });
            //---------------------------常规http请求
        } else {
            // Only the network-only path checks connectivity; when offline it shows a toast and
            // reports failure without calling the loader.
            final boolean networkAvailable = NetworkUtils2.isNetworkAvailable(context);
            if (!networkAvailable) {
                ToastUtils.showToastRes(context, R.string.lib_common_network_unavailable, 3000);
                if (getView() != null) {
                    getView().onLoadTemplateDataFail(context.getResources().getString(R.string.lib_common_network_unavailable));
                }
                return;
            }
            AssetsLoadManager.getInstance().loadNetworkWithoutCache(9, builder, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                @Override
                public void onLoadAssetsSuccess(int status, String msg, int preset, List<AssetsItem> result) {
                    if (getView() != null) {
                        templates.clear();
                        sortAssets(result);
                        fillTemplates(result);
                        getView().onLoadTemplateDataSuccess(templates);
                    }
                }

                @Override
                public void onLoadAssetsFailure(int status, String msg, int preset, Throwable throwable) {
                    if (getView() != null) {
                        getView().onLoadTemplateDataFail(throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sorts the caller's list in place by ascending getPriorityIndex. For example, priorities 3,
     * 1, 2 become 1, 2, 3. Collections.sort is stable, so items with equal priority keep their
     * relative order. A null or empty list is left untouched.
     */
    public final void sortAssets(List<AssetsItem> result) {
        if (!CollectionUtils.isEmpty(result)) {
            Collections.sort(result, (o1, o2) -> Integer.compare(o1.getPriorityIndex(), o2.getPriorityIndex()));
        }
    }

    //================================================draw list===========================================================
    public final void fillTemplates(final List<AssetsItem> assets) {
        // Replaces the whole contents of templates with one TemplateAssetsItemBean per asset. A
        // null or empty input leaves templates empty.
        templates.clear();
        if (!CollectionUtils.isEmpty(assets)) {
            for (final AssetsItem asset : assets) {
                TemplateAssetsItemBean templateAssetsItemBean = new TemplateAssetsItemBean(asset);
                templates.add(templateAssetsItemBean);
            }
        }
    }
}

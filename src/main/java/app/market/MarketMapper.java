/*
 * Turns catalog detail beans into market common beans one by one, copying ids, names and purchase
 * data, deriving the free flags and flattening picture and preview data. The list methods run each
 * element through toMarketCommon and drop the nulls it returns.
 */
package app.market;

import android.text.TextUtils;

import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudListBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.edit.business.market.bean.MarketDetailPreviewsBean;
import com.cydalin.edit.business.market.bean.MarketLanguageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the catalog's resource beans to the market items the panels show.
 */
public final class MarketMapper {

    /**
     * The name is the catalog's "title" text in the device language when the item has one.
     * An item is free unless locked (lock_mode other than 0); a running free-use activity makes
     * it limited free. Null for a null detail.
     */
    public static MarketCommonBean toMarketCommon(MarkCloudDetailBean detail) {
        if (detail == null) {
            return null;
        }
        MarketCommonBean bean = new MarketCommonBean();
        bean.id = detail.id;
        String title = TextUtils.isEmpty(detail.language) ? null : new MarketLanguageBean(detail.language).getValue("title");
        // Falls back to the detail's name when there is no language text or its title is empty.
        bean.name = TextUtils.isEmpty(title) ? detail.name : title;
        bean.onlyKey = detail.slug;
        bean.type = detail.type;
        bean.version = detail.version;
        bean.packageId = detail.pack_id;
        bean.language = detail.language;
        bean.android_purchase_id = detail.android_purchase_id;
        // The two flags are set apart: an item with lock_mode 2 and remaining_time_for_free 3600
        // gets free false and limitedFree true.
        bean.free = detail.lock_mode == 0;
        bean.limitedFree = detail.activity != null && detail.activity.remaining_time_for_free > 0;
        if (detail.thumbnail_url != null && !detail.thumbnail_url.isEmpty()) {
            // Only the first thumbnail is kept; a null or empty list leaves picture unset.
            bean.picture = detail.thumbnail_url.get(0);
        }
        // With no preview list, previews stays null rather than empty; null entries inside the
        // list are skipped.
        if (detail.preview_url != null) {
            bean.previews = new ArrayList<>();
            for (MarkCloudDetailBean.PreviewUrlBean url : detail.preview_url) {
                if (url == null) {
                    continue;
                }
                MarketDetailPreviewsBean preview = new MarketDetailPreviewsBean();
                preview.type = url.type;
                preview.title = url.title;
                preview.url = url.url;
                preview.poster = url.poster;
                bean.previews.add(preview);
            }
        }
        return bean;
    }

    /**
     * Null details are left out.
     */
    public static List<MarketCommonBean> toMarketCommonItems(List<MarkCloudDetailBean> details) {
        // Always a new ArrayList, empty for a null input list, which lets toMarketCommonList cast
        // the result.
        ArrayList<MarketCommonBean> beans = new ArrayList<>();
        if (details != null) {
            for (MarkCloudDetailBean detail : details) {
                MarketCommonBean bean = toMarketCommon(detail);
                if (bean != null) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    public static ArrayList<MarketCommonBean> toMarketCommonList(MarkCloudListBean list) {
        // A null list or null data yields an empty list.
        return (ArrayList<MarketCommonBean>) toMarketCommonItems(list == null ? null : list.data);
    }
}

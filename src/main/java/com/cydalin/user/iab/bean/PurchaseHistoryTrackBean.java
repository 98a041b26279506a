/*
 * Counts purchase history records per pro plan by matching substrings of each record's SKU, then
 * exports all ten counters either as JSON or as a map of strings. transJson and transMap each call
 * setFiled first, which adds to the current counters rather than resetting them. Calling either
 * twice with the same list therefore doubles the plan counts, and values given through a
 * constructor or setter act as starting totals. The feature counters are never raised from records
 * and only carry values set directly.
 */
package com.cydalin.user.iab.bean;

import com.android.billingclient.api.PurchaseHistoryRecord;
import app.json.JsonUtils;
import com.cydalin.mid.utils.CollectionUtils;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseHistoryTrackBean implements Serializable {
    /**
     * Counts SKUs containing "pro_weekly", not "pro_week"; the JSON key and map entry still use
     * the field name pro_week.
     */
    public int pro_week;
    public int pro_monthly;
    public int pro_quarter;
    public int pro_annual;
    public int pro_permanently;

    /**
     * These feature counters and the three below are never changed by setFiled; they hold only
     * values given to a constructor or setter.
     */
    public int filter;
    public int sticker;

    public int rm_watermark;
    public int hd1080p;
    public int other;

    /**
     * All ten counters start at zero.
     */
    public PurchaseHistoryTrackBean() {}

    /**
     * Seeds the five plan counters; the feature counters stay zero until set.
     */
    public PurchaseHistoryTrackBean(int pro_week, int pro_monthly, int pro_quarter, int pro_annual, int pro_permanently) {
        this.pro_week = pro_week;
        this.pro_monthly = pro_monthly;
        this.pro_quarter = pro_quarter;
        this.pro_annual = pro_annual;
        this.pro_permanently = pro_permanently;
    }

    /**
     * Seeds the lifetime plan and feature counters; weekly, monthly, quarterly and annual start at
     * zero.
     */
    public PurchaseHistoryTrackBean(int pro_permanently, int filter, int sticker, int rm_watermark, int hd1080p, int other) {
        this.pro_permanently = pro_permanently;
        this.filter = filter;
        this.sticker = sticker;
        this.rm_watermark = rm_watermark;
        this.hd1080p = hd1080p;
        this.other = other;
    }

    public PurchaseHistoryTrackBean(int pro_week, int pro_monthly, int pro_quarter, int pro_annual, int pro_permanently, int filter, int sticker, int rm_watermark, int hd1080p, int other) {
        this.pro_week = pro_week;
        this.pro_monthly = pro_monthly;
        this.pro_quarter = pro_quarter;
        this.pro_annual = pro_annual;
        this.pro_permanently = pro_permanently;
        this.filter = filter;
        this.sticker = sticker;
        this.rm_watermark = rm_watermark;
        this.hd1080p = hd1080p;
        this.other = other;
    }

    public int getFilter() {
        return filter;
    }

    public int getHd1080p() {
        return hd1080p;
    }

    public int getOther() {
        return other;
    }

    public int getPro_annual() {
        return pro_annual;
    }

    public int getPro_monthly() {
        return pro_monthly;
    }

    public int getPro_permanently() {
        return pro_permanently;
    }

    public int getPro_quarter() {
        return pro_quarter;
    }

    public int getPro_week() {
        return pro_week;
    }

    public int getRm_watermark() {
        return rm_watermark;
    }

    public int getSticker() {
        return sticker;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setHd1080p(int hd1080p) {
        this.hd1080p = hd1080p;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public void setPro_annual(int pro_annual) {
        this.pro_annual = pro_annual;
    }

    public void setPro_monthly(int pro_monthly) {
        this.pro_monthly = pro_monthly;
    }

    public void setPro_permanently(int pro_permanently) {
        this.pro_permanently = pro_permanently;
    }

    public void setPro_quarter(int pro_quarter) {
        this.pro_quarter = pro_quarter;
    }

    public void setPro_week(int pro_week) {
        this.pro_week = pro_week;
    }

    public void setRm_watermark(int rm_watermark) {
        this.rm_watermark = rm_watermark;
    }

    public void setSticker(int sticker) {
        this.sticker = sticker;
    }


    /**
     * Adds one to a plan counter for each non-null record whose SKU contains a plan key. The
     * else-if chain counts a SKU matching several keys only for the first match, in the order
     * weekly, monthly, quarterly, annual, permanently, and ignores a SKU matching none. E.g. SKUs
     * "x.pro_monthly", "pro_annual_2" and "gift" raise pro_monthly and pro_annual by one each.
     * Null entries are skipped, and when CollectionUtils.isEmpty is true nothing changes.
     */
    private void setFiled(List<PurchaseHistoryRecord> records) {
        if (!CollectionUtils.isEmpty(records)) {
            for (PurchaseHistoryRecord record : records) {
                if (record != null) {
                    if (record.getSku().contains("pro_weekly")) {
                        pro_week++;
                    } else if (record.getSku().contains("pro_monthly")) {
                        pro_monthly++;
                    } else if (record.getSku().contains("pro_quarter")) {
                        pro_quarter++;
                    } else if (record.getSku().contains("pro_annual")) {
                        pro_annual++;
                    } else if (record.getSku().contains("pro_permanently")) {
                        pro_permanently++;
                    }
                }
            }
        }
    }

    /**
     * Adds the records' counts first, then serializes this whole object through JsonUtils, so the
     * JSON shows running totals, not only those from this list.
     */
    public String transJson(List<PurchaseHistoryRecord> records) {
        setFiled(records);
        return JsonUtils.toJson(this);
    }

    /**
     * Runs the same update as transJson, then copies every counter into a fresh map keyed by field
     * name, with values as decimal text, e.g. pro_week 2 becomes "2".
     */
    public Map<String, String> transMap(List<PurchaseHistoryRecord> records) {
        setFiled(records);
        Map<String, String> map = new HashMap<>();
        map.put("pro_week", String.valueOf(pro_week));
        map.put("pro_monthly", String.valueOf(pro_monthly));
        map.put("pro_quarter", String.valueOf(pro_quarter));
        map.put("pro_annual", String.valueOf(pro_annual));
        map.put("pro_permanently", String.valueOf(pro_permanently));
        map.put("filter", String.valueOf(filter));
        map.put("sticker", String.valueOf(sticker));
        map.put("rm_watermark", String.valueOf(rm_watermark));
        map.put("hd1080p", String.valueOf(hd1080p));
        map.put("other", String.valueOf(other));
        return map;
    }

    @Override
    public String toString() {
        // Reads the counters without updating them; the label says HistoryTrackBean rather than
        // the class name.
        return "HistoryTrackBean{" +
                "pro_week=" + pro_week +
                ", pro_monthly=" + pro_monthly +
                ", pro_quarter=" + pro_quarter +
                ", pro_annual=" + pro_annual +
                ", pro_permanently=" + pro_permanently +
                ", filter=" + filter +
                ", sticker=" + sticker +
                ", rm_watermark=" + rm_watermark +
                ", hd1080p=" + hd1080p +
                ", other=" + other +
                '}';
    }
}

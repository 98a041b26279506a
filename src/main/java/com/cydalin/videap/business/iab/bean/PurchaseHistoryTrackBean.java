/*
 * Counts a user's past purchases per plan and exports the tallies either as JSON or as a string
 * map. Both transJson and transMap first run setFiled over a list of billing history records. That
 * method bumps one of the five plan counters per record by matching substrings in the SKU, and
 * then all ten counters are written out. The counters live in the instance and are never reset, so
 * each call adds onto whatever constructors, setters or earlier calls left there. The filter,
 * sticker, rm_watermark, hd1080p and other counters change only through constructors and setters.
 */
package com.cydalin.videap.business.iab.bean;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.cydalin.mid.utils.CollectionUtils;
import app.json.JsonUtils;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseHistoryTrackBean implements Serializable {

   // 周订阅
	private int pro_week;

   //月订阅
	private int pro_monthly;

   //季度订阅
	private int pro_quarter;

   //年订阅
	private int pro_annual;

   //永久支持
	private int pro_permanently;

	//过滤
	private int filter;

   //贴图
	private int sticker;

	//去除水印
	private int rm_watermark;

	//解锁Hd1080P导出
	private int hd1080p;

	//其他
	private int other;

	/**
	 * Fills only the five plan counters, so the add-on counters keep their default of 0.
	 */
	public PurchaseHistoryTrackBean(int pro_week, int pro_monthly, int pro_quarter, int pro_annual,
									int pro_permanently) {
		this.pro_week = pro_week;
		this.pro_monthly = pro_monthly;
		this.pro_quarter = pro_quarter;
		this.pro_annual = pro_annual;
		this.pro_permanently = pro_permanently;
	}

	/**
	 * Sets pro_permanently together with the add-on counters, and leaves the week, monthly,
	 * quarter and annual counters at 0.
	 */
	public PurchaseHistoryTrackBean(int pro_permanently, int filter, int sticker,
									int rm_watermark, int hd1080p, int other) {
		this.pro_permanently = pro_permanently;
		this.filter = filter;
		this.sticker = sticker;
		this.rm_watermark = rm_watermark;
		this.hd1080p = hd1080p;
		this.other = other;
	}

	public PurchaseHistoryTrackBean() {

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

	/**
	 * Walks the list once and adds 1 to at most one counter per record. Null records are skipped.
	 * A SKU that matches none of the five substrings is counted nowhere, not even in other.
	 */
	private void setFiled(List<PurchaseHistoryRecord> historyRecordList){
		if(CollectionUtils.isEmpty(historyRecordList)){
			return;
		}

		for(PurchaseHistoryRecord historyRecord : historyRecordList){
			if(historyRecord!=null){
				// The tests run in this order and stop at the first hit, so a SKU containing both
				// "pro_weekly" and "pro_monthly" counts only as weekly. The week counter matches
				// on "pro_weekly", which differs from its own field name.
				if(historyRecord.getSku().contains("pro_weekly")){
					pro_week++;
				}else if(historyRecord.getSku().contains("pro_monthly")){
					pro_monthly++;
				}else if(historyRecord.getSku().contains("pro_quarter")){
					pro_quarter++;
				}else if(historyRecord.getSku().contains("pro_annual")){
					pro_annual++;
				}else if(historyRecord.getSku().contains("pro_permanently")){
					pro_permanently++;
				}
			}
		}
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

	@Override
	public String toString() {
		// The label reads HistoryTrackBean rather than the class name, so log searches must use
		// that prefix.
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

	/**
	 * Calling this twice with the same list counts every record twice, because setFiled adds to
	 * the existing fields; only a fresh instance gives counts for a single list.
	 */
	public String transJson(List<PurchaseHistoryRecord> historyRecordList){
		setFiled(historyRecordList);

		return JsonUtils.toJson(this);
	}

	public Map<String,String> transMap (List<PurchaseHistoryRecord> historyRecordList){

		setFiled(historyRecordList);

		// Keys repeat the field names and each value is the decimal text of a counter. For
		// example, two weekly records on a new instance give "pro_week" -> "2", while every
		// untouched counter reads "0".
		Map<String,String> map = new HashMap<>();

		map.put("pro_week",String.valueOf(pro_week));
		map.put("pro_monthly",String.valueOf(pro_monthly));
		map.put("pro_quarter",String.valueOf(pro_quarter));
		map.put("pro_annual",String.valueOf(pro_annual));
		map.put("pro_permanently",String.valueOf(pro_permanently));
		map.put("filter",String.valueOf(filter));
		map.put("sticker",String.valueOf(sticker));
		map.put("rm_watermark",String.valueOf(rm_watermark));
		map.put("hd1080p",String.valueOf(hd1080p));
		map.put("other",String.valueOf(other));

		return map;
	}
}

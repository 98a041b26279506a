/*
 * Holds the only key, name and free flag of one music package, filled either from a cloud market
 * bean or from a local resource group.
 */
package app.audio.market;

import android.text.TextUtils;

import com.cydalin.edit.business.market.bean.MarketCommonBean;

import app.json.JsonUtils;
import app.resource.overlay.api.OverlayGroup;

public final class MusicItemInfo {
    public MarketCommonBean bean;
    public boolean free = true; // 是否免费
    public String onlyKey; // 标识
    public String name; // 名称

    public MusicItemInfo(MarketCommonBean bean) {
        setBean(bean);
    }

    /**
     * For a local group, bean stays null and onlyKey is the group name. free is read from the
     * owner JSON only when that JSON is non-empty and parses to a bean with an only key; otherwise
     * free stays true.
     */
    public MusicItemInfo(OverlayGroup group) { // 本地资源包适配
        if (group == null) {
            return;
        }
        onlyKey = group.getName();
        name = group.getGroupName();
        group.getId();
        MarketCommonBean marketBean = JsonUtils.fromJson(group.getOwner(), MarketCommonBean.class);
        if (!TextUtils.isEmpty(group.getOwner()) && marketBean != null && !TextUtils.isEmpty(marketBean.getOnlyKey())) {
            free = marketBean.isFree();
            marketBean.isLimitedFree();
        }
    }

    public MarketCommonBean getBean() {
        return bean;
    }

    /**
     * A null bean leaves every field unchanged, so free stays true.
     */
    public void setBean(MarketCommonBean bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        onlyKey = this.bean.getOnlyKey();
        name = this.bean.getName();
        this.bean.getId();
        free = this.bean.isFree();
        this.bean.isLimitedFree();
    }

    public boolean isFree() {
        return free;
    }

    public String getName() {
        return name;
    }

    public String getOnlyKey() {
        return onlyKey;
    }
}

/*
 * Pairs one market bean with the resource node of its download. Setting a non-null bean looks the
 * bean's only key up in the source manager, so downloadInfo reflects what that manager holds at
 * that moment. setDownloadInfo can replace it afterwards.
 */
package app.market.filter2;

import com.cydalin.edit.business.market.bean.MarketCommonBean;

import resource.ResourceHelper;
import app.resource.model.ResourceNode;

import java.util.Objects;

/**
 * Desc: 素材商店滤镜item封装holder
 */
public final class MarketItemHolder {

    public MarketCommonBean marketBean;
    public ResourceNode downloadInfo;

    public MarketItemHolder(final MarketCommonBean marketBean) {
        setMarketBean(marketBean);
    }

    public MarketCommonBean getMarketBean() {
        return marketBean;
    }

    public void setMarketBean(MarketCommonBean marketBean) {
        // A null bean is ignored, which keeps the previous bean and download info.
        if (marketBean == null) {
            return;
        }

        this.marketBean = marketBean;
        refreshDownloadInfo();
    }

    public void setDownloadInfo(ResourceNode downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public String getKey() {
        // Holders without a bean report an empty key.
        return this.marketBean == null
                ? ""
                : this.marketBean.getOnlyKey();
    }

    public ResourceNode getDownloadInfo() {
        return downloadInfo;
    }

    public final void refreshDownloadInfo() {
        if (marketBean == null) {
            return;
        }

        this.downloadInfo = ResourceHelper.getInstance().getSourceManager().findResource(marketBean.getOnlyKey());
    }

    // Object methods

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        MarketItemHolder that = (MarketItemHolder) object;
        // Equality and hashCode depend only on the bean, so two holders with equal beans match
        // even when their download info differs.
        return Objects.equals(marketBean, that.marketBean);
    }

    @Override
    public int hashCode() {
        return Objects.hash(marketBean);
    }
}

/*
 * Pairs a MarketCommonBean with the locally installed ResourceNode found under the bean's
 * only-key. Setting a non-null bean reloads that node from the resource manager, and equality and
 * hashing depend on the bean alone.
 */
package app.resource.transition.impl;

import com.cydalin.edit.business.market.bean.MarketCommonBean;

import app.resource.model.ResourceNode;
import resource.ResourceHelper;

import java.util.Objects;

/**
 * 素材
 *
 */
public class MarketItemWrapper {

    public MarketCommonBean bean;
    public ResourceNode info;

    /**
     * 构造函数
     */
    public MarketItemWrapper(MarketCommonBean bean) {
        setBean(bean);
    }

    public MarketCommonBean getBean() {
        return bean;
    }

    /**
     * A null bean is ignored and the previous bean and info stay. A non-null bean overwrites any
     * info given earlier through setInfo.
     */
    public void setBean(MarketCommonBean bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        loadInfo();
    }

    public void setInfo(ResourceNode info) {
        this.info = info;
    }

    public String getName() {
        return bean == null ? "" : bean.getName();
    }

    public String getOnlyKey() {
        return bean == null ? "" : bean.getOnlyKey();
    }

    public ResourceNode getInfo() {
        return info;
    }

    public final void loadInfo() {
        if (bean == null) {
            return;
        }
        info = ResourceHelper.getInstance()
                .getResourceManager()
                .findResource(bean.getOnlyKey());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The exact class is compared, so an instance of a subclass never equals a
        // MarketItemWrapper.
        if (o == null || MarketItemWrapper.class != o.getClass())
            return false;
        MarketItemWrapper that = (MarketItemWrapper) o;
        return Objects.equals(bean, that.bean);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bean);
    }
}

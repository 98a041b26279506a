/*
 * Represents one effect package described by a MarketCommonBean, together with the ResourceNode
 * stored for it locally or delivered by a finished download. Setting a non-null bean immediately
 * looks up the resource in the package manager by the bean's only key. onChanged mirrors
 * EffectDownloadTask: on completion it sets progress 1 and stores the delivered resource, and on a
 * null, failed or paused state it sets -1. Equality and hashing use the bean alone.
 */
package effect.market.download;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cydalin.edit.business.market.bean.MarketCommonBean;

import resource.ResourceHelper;
import app.resource.download.DownloadState;
import app.resource.model.ResourceNode;

import java.util.List;
import java.util.Objects;

public final class EffectGroup implements Observer<DownloadState> {
    public MarketCommonBean marketBean;
    public final MutableLiveData<Float> progress = new MutableLiveData<>();

    public List<EffectDownloadTask> tasks;
    public LiveData<? extends DownloadState> liveData;

    public ResourceNode result;

    public EffectGroup(MarketCommonBean marketBean) {
        ResourceHelper.getInstance().getFormatManager();
        setMarketBean(marketBean);
    }

    public MarketCommonBean getMarketBean() {
        return marketBean;
    }

    /**
     * A null bean is ignored, keeping the previous bean and result; a non-null one replaces both,
     * because loadResult overwrites result with the lookup.
     */
    public void setMarketBean(MarketCommonBean marketBean) {
        if (marketBean == null) {
            return;
        }

        this.marketBean = marketBean;
        this.marketBean.getOnlyKey();
        loadResult();
    }

    public void setResult(ResourceNode resource) {
        result = resource;
    }

    @Override
    public void onChanged(DownloadState state) {
        if (state == null || state.isFailed() || state.isPaused()) {
            liveData.removeObserver(this);
            liveData = null;
            progress.setValue(-1F);
            return;
        }

        if (state.isComplete()) {
            result = state.getResource();
            liveData.removeObserver(this);
            liveData = null;
            progress.setValue(1F);
        } else {
            progress.setValue(state.getProgress());
        }
    }

    public void setTasks(List<EffectDownloadTask> tasks) {
        this.tasks = tasks;
    }

    public List<EffectDownloadTask> getTasks() {
        return tasks;
    }

    public ResourceNode getResult() {
        return result;
    }

    /**
     * result becomes whatever findResource returns for the key, possibly null, discarding any
     * value set earlier through setResult or onChanged.
     */
    public final void loadResult() {
        if (marketBean == null) {
            return;
        }

        result = ResourceHelper.getInstance().getPackageManager().findResource(marketBean.getOnlyKey());
    }

    /**
     * Two groups with equal beans are equal regardless of their result, progress or tasks,
     * consistent with hashCode below.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || EffectGroup.class != obj.getClass()) {
            return false;
        }
        EffectGroup group = (EffectGroup) obj;
        return Objects.equals(marketBean, group.marketBean);
    }

    @Override
    public int hashCode() {
        return Objects.hash(marketBean);
    }
}

/*
 * Pairs a LiveData that holds the current view state with a ViewBinder presenter. attachPresenter
 * links the presenter back to this object, and currentValue reads the latest state, or null when
 * no LiveData is bound.
 */
package app.base2;

import androidx.lifecycle.LiveData;

public abstract class BaseLiveViewModel<V extends BaseView, M extends ViewBinder> {
    public LiveData<V> liveData;
    public M presenter;

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <P extends BaseLiveViewModel> P bindLiveData(LiveData<? extends BaseView> liveData) {
        try {
            this.liveData = (LiveData<V>) liveData;
        } catch (ClassCastException ignored) { }
        return (P) this;
    }

    public void attachPresenter(M presenter) {
        this.presenter = presenter;
        this.presenter.attach(this);
    }

    public M getPresenter() {
        return presenter;
    }
    public V currentValue() {
        return liveData == null ? null : liveData.getValue();
    }
}

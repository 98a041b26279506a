/*
 * Gives a RecyclerView adapter one shared TrackedLiveData for its view holders to observe, so
 * publish pushes a single value to every holder.
 */
package app.ui.livedata.adapter;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LiveDataAdapter<VH extends LiveDataViewHolder> extends RecyclerView.Adapter<VH> implements LiveDataMarker {
    public final TrackedLiveData<Object> liveData = new TrackedLiveData<>();

    public LiveDataAdapter() {
    }

    public void publish(Object value) {
        this.liveData.setValue(value);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Holders register forever observers, so these are removed once the adapter leaves the
        // RecyclerView.
        this.clearObserversIfAny();
    }

    public void clearValue() {
        this.liveData.setValue(null);
    }

    public void clearObserversIfAny() {
        if (this.liveData.hasObservers()) {
            this.liveData.clearObservers();
        }

    }

    public LiveData<Object> getLiveData() {
        return this.liveData;
    }
}

/*
 * View holder that observes the LiveData it is given and hands each value to onItemChanged, which
 * subclasses override.
 */
package app.ui.livedata.adapter;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

public class LiveDataViewHolder extends RecyclerView.ViewHolder {
    public final LiveData<Object> liveData;

    public LiveDataViewHolder(View itemView, LiveData<Object> liveData) {
        super(itemView);
        this.liveData = liveData;
        // Registered forever; TrackedLiveData records the observer so that clearObservers can
        // remove it.
        liveData.observeForever(new AdapterObserver());
    }

    public void onItemChanged(Object value) {
    }

    public void updateValue(Object value) {
        // Writes only to a TrackedLiveData.
        if (this.liveData instanceof TrackedLiveData) {
            ((TrackedLiveData)this.liveData).setValue(value);
        }

    }

    public Object getValue() {
        return this.liveData == null ? null : this.liveData.getValue();
    }

    private class AdapterObserver implements Observer<Object> {
        private AdapterObserver() {
        }

        @Override
        public void onChanged(Object value) {
            // Values that arrive while the holder has no adapter position (-1) are ignored.
            if (LiveDataViewHolder.this.getAdapterPosition() != -1) {
                LiveDataViewHolder.this.onItemChanged(value);
            }
        }
    }
}

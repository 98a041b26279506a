package app.ui.livedata.adapter;

import androidx.collection.ArraySet;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Keeps every observer added with observeForever, because such observers are never removed by a
 * lifecycle and clearObservers must find them.
 */
public class TrackedLiveData<T> extends MutableLiveData<T> {
    // 记录通过 observeForever 注册的观察者
    public final ArraySet<Observer<? super T>> observers = new ArraySet<>();

    public void clearObservers() {
        // Removes each recorded observer from the LiveData, then empties the set.
        for (Observer<? super T> observer : this.observers) {
            this.removeObserver(observer);
        }
        this.observers.clear();
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        super.observeForever(observer);
        this.observers.add(observer);
    }
}

/*
 * Base presenter that holds a view and runs work through RxJava. subscribe and subscribeWithError
 * run the source on the io scheduler, deliver results on the Android main thread and add each
 * subscription to disposables. detach, also reached through detachView, disposes those
 * subscriptions and drops the view.
 */
package app.base2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

abstract public class BasePresenter<V extends BaseView> {
    public V view = null;
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * clear disposes the current subscriptions but leaves the composite usable, so the presenter
     * can subscribe again after detach.
     */
    public void dispose() {
        disposables.clear();
    }

    public void setView(V view) {
        this.view = view;
    }

    /**
     * Only stores the view; no subscription is started here.
     */
    public void attachView(V view) {
        setView(view);
    }

    public void detachView() {
        detach();
    }
    @SuppressWarnings("unused")
    public final <T> void subscribe(ObservableOnSubscribe<T> observable, Consumer<? super T> next) {
        // Every subscription is handed to disposables, which dispose and detach act on. An error
        // ends it without reaching next; subscribeWithError hands the error to the caller.
        disposables.add(Observable.create(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, error -> {
                }));
    }
    public final <T> void subscribeWithError(ObservableOnSubscribe<T> observable, Consumer<? super T> next, Consumer<? super Throwable> error) {
        disposables.add(Observable.create(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, error));
    }

    public V getView() {
        return view;
    }
    public void detach() {
        dispose();
        this.view = null;
    }
}

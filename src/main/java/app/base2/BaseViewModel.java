/*
 * ViewModel base that holds RxJava subscriptions. Once clearDisposables disposes the composite,
 * anything added to it later is disposed immediately.
 */
package app.base2;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

abstract public class BaseViewModel extends ViewModel {
    public final CompositeDisposable disposables = new CompositeDisposable();

    public void clearDisposables() {
        if (!disposables.isDisposed()) disposables.dispose();
    }
}

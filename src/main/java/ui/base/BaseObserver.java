/*
 * RxJava Observer with empty onSubscribe, onComplete and onError, so a subclass only has to
 * implement onNext. Errors are dropped unless a subclass overrides onError.
 */
package ui.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
    }
}

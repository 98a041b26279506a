/*
 * Gives empty onSubscribe, onError and onComplete, so subclasses supply only onNext. Errors are
 * ignored unless onError is overridden.
 */
package app.base2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A simple implementation of {@link Observer}
 */
public abstract class SimpleObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}

package app.base2;

import androidx.lifecycle.ViewModel;

import f.a.q.a_2;

abstract public class BaseViewModel extends ViewModel {
    public final a_2 disposables = new a_2();

    /**
     * Same check-then-call on disposables as BasePresenter.dispose.
     */
    public void clearDisposables() {
        if (!disposables.a()) disposables.b();
    }
}

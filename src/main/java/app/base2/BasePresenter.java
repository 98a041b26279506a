package app.base2;

import f.a.h_2;
import f.a.j_2;
import f.a.q.a_2;
import f.a.s.d_2;
import f.a.x.b_2;

abstract public class BasePresenter<V extends BaseView> {
    public V view = null;
    public final a_2 disposables = new a_2();

    public void dispose() {
        if (!disposables.a()) disposables.b();
    }

    public void setView(V view) {
        this.view = view;
    }
    @SuppressWarnings("unused")
    public final <T> void subscribe(j_2<T> observable, d_2<? super T> next) {
        // Every subscription is handed to disposables, which dispose and detach act on.
        disposables.b(h_2.a(observable)
                .b(b_2.b())
                .a(f.a.p.b.a_2.a())
                .a(next));
    }
    public final <T> void subscribeWithError(j_2<T> observable, d_2<? super T> next, d_2<? super Throwable> error) {
        disposables.b(h_2.a(observable)
                .b(b_2.b())
                .a(f.a.p.b.a_2.a())
                .a(next, error));
    }

    public V getView() {
        return view;
    }
    /**
     * Disposes first, then clears the view. getView returns null afterward until setView is
     * called.
     */
    public void detach() {
        dispose();
        this.view = null;
    }
}

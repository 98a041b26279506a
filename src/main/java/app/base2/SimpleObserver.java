package app.base2;

import f.a.m_2;
import f.a.q.b_2;

/**
 * A simple implementation of {@link m_2 Observer}
 */
public abstract class SimpleObserver<T> implements m_2<T> {
    /**
     * Empty defaults let subclasses override only the callbacks they need.
     */
    @Override
    public void a(b_2 d) {

    }

    @Override
    public void a(Throwable e) {

    }

    @Override
    public void a() {

    }
}

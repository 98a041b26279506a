package ui.base;

import f.a.m_2;
import f.a.q.b_2;

/**
 * No-op callbacks, so subclasses override only what they need. Errors are ignored unless
 * overridden.
 */
public abstract class BaseObserver<T> implements m_2<T> {
    @Override
    public void a(b_2 d) {
    }

    @Override
    public void a() {
    }

    @Override
    public void a(Throwable e) {
    }
}

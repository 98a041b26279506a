/*
 * Weakly holds its view model, so getView returns null before attach or after the view model is
 * collected.
 */
package app.base2;

import java.lang.ref.WeakReference;

public abstract class ViewBinder<P extends BaseLiveViewModel> {
    public WeakReference<P> viewRef;

    public void attach(P view) {
        viewRef = new WeakReference<>(view);
    }

    public P getView() {
        return viewRef == null ? null : viewRef.get();
    }
}

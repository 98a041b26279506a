/*
 * Runnable that HttpClientManager posts to the main thread after a 401 response. When it runs, it
 * calls the current unauthorized listener, or does nothing if none is set.
 */
package net.jalvovia;

import net.jalvovia.listener.UnauthorizedListener;

public final class UnauthorizedNotifier implements Runnable {

    public static final UnauthorizedNotifier instance = new UnauthorizedNotifier();

    private UnauthorizedNotifier() {
    }

    @Override
    public final void run() {
        // The listener is read when run() executes, not when the runnable was posted, so one
        // assigned in between is the one notified.
        UnauthorizedListener listener = HttpClientManager.instance.getUnauthorizedListener();
        if (listener != null) {
            listener.onUnauthorized();
        }
    }
}

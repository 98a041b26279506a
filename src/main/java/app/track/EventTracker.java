/*
 * Forwards tracking events, arguments unchanged, to the PushEventListener held in the static
 * reporter field. Until that field is assigned, report drops every event without an error.
 */
package app.track;

import d.q.message.listener.PushEventListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EventTracker {

    public static final EventTracker instance = new EventTracker();

    public static PushEventListener reporter;

    private EventTracker() {
    }

    public final void report(@NotNull String type, @NotNull String action, @Nullable String payload,
                             long version) {
        PushEventListener p = reporter;
        if (p != null) {
            p.onPushReceived(type, action, payload, version);
        }
    }
}

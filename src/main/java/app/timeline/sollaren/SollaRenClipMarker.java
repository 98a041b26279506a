package app.timeline.sollaren;

/**
 * Told when the timeline selects or deselects a clip; by default it ignores both.
 */
public interface SollaRenClipMarker {
    default void onSelected() {
    }

    default void onDeselected() {
    }

}

package app.timeline.sollaren;

/**
 * Declares no members; implementing it only marks a type.
 */
public interface SollaRenClipMarker {

}

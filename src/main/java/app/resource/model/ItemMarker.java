/*
 * Declares no members, so it only tags the types that implement it.
 */
package app.resource.model;

public interface ItemMarker {
}

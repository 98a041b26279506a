/*
 * Declares an empty interface in this package; it has no methods.
 */
package app.edit.bottom;

public interface KeyFrameListener {
}

/*
 * Declares an empty listener interface for blend changes, with no methods.
 */
package ui.edit.blend;

public interface BlendChangeListener {
}

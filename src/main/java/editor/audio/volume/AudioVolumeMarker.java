/*
 * Declares an empty interface with no methods or constants.
 */
package editor.audio.volume;

public interface AudioVolumeMarker {
}

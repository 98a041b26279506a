/*
 * Checked exception raised when a video frame cannot be decoded.
 */
package app.video.frames;

public class DecodeException extends Exception {
    public static final long serialVersionUID = 1L;

    public DecodeException(String msg) {
        super(msg);
    }
}

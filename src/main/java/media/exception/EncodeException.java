package media.exception;

/**
 * An encoder could not take or encode its input.
 */
public class EncodeException extends Exception {
    public EncodeException(String message) {
        super(message);
    }
}

package media.exception;

/**
 * No codec could be created for the requested format.
 */
public class CodecCreateException extends Exception {
    public CodecCreateException(String message) {
        super(message);
    }
}

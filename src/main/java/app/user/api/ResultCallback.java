package app.user.api;

/**
 * Answer of an account-server call, delivered on the main thread: the reply's data, or the
 * server's error code (or -1 when the server could not be reached) and its message.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}

package app.net.api;

import app.user.api.ResultCallback;

/**
 * Passes one answer on to a callback, then lets the callback go, so a finished request keeps no
 * screen alive. It holds the callback until then: its callers hand it an anonymous callback that
 * nothing else keeps, which a weak hold would lose to the garbage collector before the answer.
 */
public class WeakResultCallback<T> implements ResultCallback<T> {

    public ResultCallback<T> target;

    public WeakResultCallback(ResultCallback<T> callback) {
        target = callback;
    }

    @Override
    public void onSuccess(T result) {
        ResultCallback<T> callback = target;
        target = null;
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(int code, String message) {
        ResultCallback<T> callback = target;
        target = null;
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}

package app.net.api;

import java.lang.ref.WeakReference;

import app.user.api.ResultCallback;

/**
 * Passes a result on to a callback it holds weakly, so a pending request keeps no screen alive.
 */
public class WeakResultCallback<T> implements ResultCallback<T> {

    public final WeakReference<ResultCallback<T>> target;

    public WeakResultCallback(ResultCallback<T> callback) {
        target = new WeakReference<>(callback);
    }

    @Override
    public void onSuccess(T result) {
        ResultCallback<T> callback = target.get();
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(int code, String message) {
        ResultCallback<T> callback = target.get();
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}

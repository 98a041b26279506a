/*
 * Single-method callback that delivers an integer code together with a typed result.
 */
package app.project;

public interface ResultCallback<T> {
    void onResult(int code, T result);
}

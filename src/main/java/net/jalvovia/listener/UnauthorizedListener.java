/*
 * Callback that HttpClientManager calls on the main thread after an HTTP 401 response.
 */
package net.jalvovia.listener;

public interface UnauthorizedListener {
    /**
     * 当发生未授权的回调
     */
    void onUnauthorized();
}

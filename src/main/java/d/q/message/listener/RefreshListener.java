/*
 * Callback with no arguments or result, invoked when listeners should reload.
 */
package d.q.message.listener;

/**
 * 刷新
 */
public interface RefreshListener {
    void onRefresh();
}

/*
 * Callback that hands a single token string to its listener.
 */
package d.q.message.listener;

public interface TokenListener {
    void onToken(String token);
}

/*
 * Callback for a received push, given its id, title, content and message id.
 */
package d.q.message.listener;

public interface PushEventListener {
    void onPushReceived(String notificationId, String title, String content, long msgId);
}

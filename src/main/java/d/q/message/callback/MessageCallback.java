/*
 * Generic interface with no methods; implementers only declare the message type.
 */
package d.q.message.callback;

public interface MessageCallback<T> {
}

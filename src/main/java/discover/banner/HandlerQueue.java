/*
 * Keeps a lock-guarded doubly linked list of pending runnables and posts a weak handle for each
 * one to an Android Handler after a delay. enqueue links a new node right after the sentinel and
 * returns the node's WeakTask, which post hands to the handler. When the handler runs a WeakTask,
 * the task unlinks its node first and then runs the runnable if it is still reachable. cancel
 * finds the node by runnable identity, unlinks it and removes its handle from the handler, so a
 * cancelled runnable does not run.
 */
package discover.banner;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 对Handler的排队队列
 *
 */
public class HandlerQueue {
	
	/**
	 * One ReentrantLock shared by the sentinel and every node, so all link changes are serialized.
	 */
	public Lock lock;
	/**
	 * Head of the list with a null runnable; it is never unlinked, and each node reachable from it
	 * keeps a strong reference to its runnable.
	 */
	public final QueueNode sentinel;
	public final CallbackHandler handler;
	
    public HandlerQueue() {
    	lock = new ReentrantLock();
        this.sentinel = new QueueNode(this.lock, null);
        // Handler() binds to the Looper of the constructing thread, so a HandlerQueue must be
        // built on a thread that has one.
        this.handler = new CallbackHandler();
    }

    /**
     * If the same runnable was posted twice, only the newest node is found and removed; the older
     * post still runs.
     */
    public final void cancel(Runnable r) {
        WeakTask task = this.sentinel.removeFor(r);
        if (task != null) {
            this.handler.removeCallbacks(task);
        }
    }

    public final boolean post(Runnable r, long timeout) {
        return this.handler.postDelayed(this.enqueue(r), timeout);
    }

    /**
     * The strong link from the sentinel to the node keeps the runnable alive while it is queued,
     * although the returned handle holds it only weakly.
     */
    public final WeakTask enqueue(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        QueueNode entry = new QueueNode(this.lock, r);
        this.sentinel.insert(entry);
        return entry.handle;
    }

    public static class WeakTask implements Runnable {
        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<QueueNode> nodeRef;

        public WeakTask(WeakReference<Runnable> runnableRef, WeakReference<QueueNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // Unlinking before running means a cancel made from inside the runnable finds nothing
            // to remove.
            Runnable task = this.runnableRef.get();
            QueueNode node = this.nodeRef.get();
            if (node != null) {
                node.unlink();
            }
            if (task != null) {
                task.run();
            }
        }
    }

    public static class QueueNode {
        public Lock lock;
        public final WeakTask handle;
        public final Runnable runnable;
        public QueueNode prev;
        public QueueNode next;

        public QueueNode(Lock lock, Runnable r) {
            this.runnable = r;
            this.lock = lock;
            this.handle = new WeakTask(new WeakReference(r), new WeakReference(this));
        }

        /**
         * Returns the handle so that removeFor can pass it on to handler.removeCallbacks.
         */
        public WeakTask unlink() {
            this.lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                // Clearing both links makes a second unlink change nothing.
                this.next = this.prev = null;
                return this.handle;
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Compares by identity, not equals. It calls unlink while already holding the lock, which
         * works because the lock is reentrant.
         */
        public WeakTask removeFor(Runnable r) {
            this.lock.lock();
            try {
                for (QueueNode node = this.next; node != null; node = node.next) {
                    if (node.runnable == r) {
                        return node.unlink();
                    }
                }
                return null;
            } finally {
                this.lock.unlock();
            }
        }

        /**
         * Inserts at the front, so the list runs newest first. For example, enqueuing A and then B
         * gives the order sentinel, B, A.
         */
        public void insert(QueueNode t) {
            this.lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = t;
                }
                t.next = this.next;
                this.next = t;
                t.prev = this;
            } finally {
                this.lock.unlock();
            }
        }
    }

    public static class CallbackHandler extends Handler {
        public final WeakReference<Callback> callbackRef;

        public CallbackHandler() {
            this.callbackRef = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.callbackRef != null) {
                Callback callback = this.callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }
        }
    }
}

/*
 * Two-level cache that returns a value from memory, then from disk, and otherwise starts one
 * background load per key and delivers the result to callbacks later. load runs under the object's
 * lock and checks the LruCache, then the DiskLruCache. On a miss it records a LoadTask in
 * pendingTasks, so later requests for the same key attach callbacks instead of starting a second
 * load. A finished task stores its value in memory and on disk, drops itself from pendingTasks and
 * notifies callbacks. initCache must run before get or load, which use memoryCache and executor
 * directly, while subclasses supply the value encoding and the task that produces a value.
 */
package app.clip.edit;

import android.content.Context;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import app.log.LogManager;

import com.cydalin.mid.utils.VideoClipFrameCache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FrameCache<K, T> {

    public static final String TAG = VideoClipFrameCache.class.getSimpleName();

    public interface Callback<K, T> {

        void onResult(K key, T t);
    }

    /**
     * Keys with a load in flight; guarded by its own monitor, separate from the cache's lock, and
     * emptied only by LoadTask.run.
     */
    public final LinkedHashMap<K, LoadTask> pendingTasks = new LinkedHashMap<>();

    public LruCache memoryCache;
    public DiskLruCache diskCache;
    public ThreadPoolExecutor executor;

    public synchronized T get(K key) {
        return load(key, null);
    }

    /**
     * On a hit the callback runs at once on the caller's thread and the value is returned; on a
     * miss null is returned and the callback runs later on a worker thread, possibly with null if
     * loading failed.
     */
    public synchronized T load(K key, Callback callback) {
        LoadTask task;
        T cacheValue = this.getFromMemory(key);
        if (cacheValue == null) {
            cacheValue = this.readFromDisk(key);
            if (cacheValue != null) {
                this.putInMemory(key, cacheValue);
            } else {
                synchronized (this.pendingTasks) {
                    if (!this.pendingTasks.containsKey(key)) {
                        task = createTask(key);

                        if (callback != null) {
                            task.addCallback(callback);
                        } else {
                            LogManager.debug(TAG, "getCache() callback == null");
                        }
                        this.pendingTasks.put(key, task);
                        executor.execute(task);
                    } else if (callback != null) {
                        task = this.pendingTasks.get(key);
                        task.addCallback(callback);
                    }
                }
            }
        }
        if (cacheValue != null && callback != null) {
            callback.onResult(key, cacheValue);
        }

        return cacheValue;
    }

    public void initCache(Context context) {
        if (memoryCache == null) {
            memoryCache = new LruCache<K, T>(10 * 1024 * 1024);
        }

        if (diskCache == null) {
            // A missing directory is created first; if open then fails, diskCache stays null and
            // readFromDisk reports every key as absent.
            File cacheDir = new File(context.getExternalCacheDir(), "audioFrameCacheDir");
            LogManager.warn(TAG, "cache Path " + cacheDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            try {
                diskCache = DiskLruCache.open(cacheDir, 1, 1, 50 * 1024 * 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (executor == null) {
            // No core threads and a SynchronousQueue: each submitted task gets an idle thread or a
            // new one, and idle threads exit after 50 seconds.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 50, TimeUnit.SECONDS, new SynchronousQueue());
        }
    }

    /**
     * Receives the int that readFromDisk reads from the start of the entry as size, so
     * writeValue's output must begin with that int.
     */
    public abstract T readValue(DataInputStream dataInputStream, int size);

    public abstract LoadTask createTask(K key);

    public abstract void writeValue(DataOutputStream dataOutputStream, T value);

    public abstract class LoadTask implements Runnable {

        /**
         * Weak references: a callback that only this task refers to may be collected before the
         * load ends and is then skipped, so callers should keep their own reference.
         */
        public LinkedList<WeakReference<Callback>> callbacks = new LinkedList<>();

        public final K key;

        public LoadTask(K key) {
            this.key = key;
        }

        public abstract void onLoaded(T t);

        public abstract T loadValue(K key);

        @Override
        public void run() {
            T valueLoad = null;
            try {
                valueLoad = loadValue(this.key);
                if (valueLoad != null) {
                    putInMemory(key, valueLoad);//放进内存中
                }

                if (valueLoad != null) {
                    writeToDisk(key, valueLoad);//放进磁盘中
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.debug(TAG, "exception: " + e.toString());
            }

            // Removed before callbacks run, so a load for this key made from inside a callback, or
            // any time after this point, finds no pending task and does not join this finished
            // one.
            synchronized (pendingTasks) {
                pendingTasks.remove(this.key);
            }
            for (WeakReference<Callback> callbackWeakReference : callbacks) {
                if (callbackWeakReference != null && callbackWeakReference.get() != null) {
                    LogManager.debug(TAG, "callback != null");
                    callbackWeakReference.get().onResult(this.key, valueLoad);
                } else {
                    LogManager.debug(TAG, "callback == null");
                }
            }
            callbacks.clear();
            onLoaded(valueLoad);
        }

        public void addCallback(Callback callback) {
            callbacks.add(new WeakReference<>(callback));
        }
    }

    public final synchronized void writeToDisk(K key, T value) {

        try {
            // Entries are named by the key's hashCode as a decimal string; edit returns null while
            // another edit of that entry is open, and the write is then skipped.
            DiskLruCache.Editor editor = diskCache.edit(String.valueOf(key.hashCode()));
            if (editor != null) {
                OutputStream os = editor.newOutputStream(0);
                DataOutputStream dos = new DataOutputStream(os);
                boolean committed = false;
                try {
                    writeValue(dos, value);
                    dos.flush();
                    dos.close();
                    // Set before commit, so the finally block closes and aborts only when
                    // writeValue, flush or close fail.
                    committed = true;
                    editor.commit();
                } finally {
                    if (!committed) {
                        dos.close();
                        editor.abort();
                    }
                }
            }
            diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final synchronized T readFromDisk(K key) {
        T result = null;
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(String.valueOf(key.hashCode()));
            if (snapshot != null) {
                try {
                    InputStream inputStream = snapshot.getInputStream(0);
                    if (inputStream == null) {
                        return null;
                    }
                    DataInputStream dis = new DataInputStream(inputStream);
                    result = readValue(dis, dis.readInt());
                } finally {
                    snapshot.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public final void putInMemory(K key, T value) {
        if (value != null && key != null) {
            memoryCache.put(key, value);
        }
    }

    /**
     * Returns null on a miss, which load takes as the cue to try the disk.
     */
    public final T getFromMemory(K key) {
        return (T) memoryCache.get(key);
    }

}

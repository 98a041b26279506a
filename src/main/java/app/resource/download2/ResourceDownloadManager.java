/*
 * Tracks resource downloads by id. startDownload registers a ResourceDownloadTask together with
 * the LiveData it reports through, and the task's DownloadCallback later drops those entries and
 * forwards the outcome to every registered DownloadObserver. Methods that take two locks take
 * liveDatas before tasks, and timestamps last.
 */
package app.resource.download2;

import android.util.ArrayMap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.resource.download.DownloadManager;
import app.resource.download.DownloadObserver;
import app.resource.download.DownloadRequest;
import app.resource.model.ResourceInfo;

import java.util.ArrayList;

/**
 * Tracks one download per id. tasks, liveDatas and timestamps hold the same ids; the finish
 * callback of the tracked download and every successful cancel remove the id from all three.
 */
public class ResourceDownloadManager implements DownloadManager, ResourceDownloadTask.DownloadCallback {

    /**
     * Guarded by its own monitor; never holds null or the same observer twice.
     */
    public final ArrayList<DownloadObserver> listeners = new ArrayList<>();
    public final ArrayMap<String, LiveData<DownloadState>> liveDatas = new ArrayMap<>();
    public final ArrayMap<String, ResourceDownloadTask> tasks = new ArrayMap<>();
    public final ArrayMap<String, Long> timestamps = new ArrayMap<>();

    @Override
    public void onSuccess(String id, DownloadRequest downloadRequest, ResourceInfo resInfo) {
        // No isTracked check is needed here: a task only succeeds after it has left its
        // cancellable phase, so cancelDownload cannot have dropped its entries first.
        synchronized (tasks) {
            tasks.remove(id);
        }
        synchronized (liveDatas) {
            liveDatas.remove(id);
        }
        synchronized (timestamps) {
            timestamps.remove(id);
        }
        notifySucceeded(id,downloadRequest, resInfo);
    }

    @Override
    public boolean cancelDownload(String id) {
        synchronized (liveDatas) {
            synchronized (tasks) {
                final ResourceDownloadTask task = tasks.get(id);
                // requestCancel refuses once the task has begun installing; the entries then stay
                // until the task's own callback removes them, and this returns false.
                if (task != null && task.requestCancel()) {
                    // Entries are dropped at once rather than in onCancelled, so startDownload can
                    // begin a fresh download under the same id before the old task notices the
                    // flag.
                    tasks.remove(id);
                    liveDatas.remove(id);
                    synchronized (timestamps) {
                        timestamps.remove(id);
                    }
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * True while a download with this id is tracked, that is from its start until it ends.
     */
    @Override
    public boolean isDownloading(String id) {
        synchronized (tasks) {
            return tasks.containsKey(id);
        }
    }

    @Override
    public void onFailed(String id, DownloadRequest downloadRequest, ResourceInfo resInfo, int error) {
        // A download cancelled before it failed has had its entries dropped; the id's entries may
        // by now be those of a download started again under it, which stay.
        if (isTracked(id, downloadRequest)) {
            synchronized (tasks) {
                tasks.remove(id);
            }
            synchronized (liveDatas) {
                liveDatas.remove(id);
            }
            synchronized (timestamps) {
                timestamps.remove(id);
            }
        }
        notifyFailed(id, downloadRequest, resInfo, error);
    }

    @Override
    public void onCancelled(String id, DownloadRequest downloadRequest, ResourceInfo resInfo) {
        // cancelDownload has dropped this download's entries; the id's entries may by now be those
        // of a download started again under it, which stay.
        if (isTracked(id, downloadRequest)) {
            synchronized (tasks) {
                tasks.remove(id);
            }
            synchronized (liveDatas) {
                liveDatas.remove(id);
            }
            synchronized (timestamps) {
                timestamps.remove(id);
            }
        }
        notifyCancelled(id, downloadRequest, resInfo);
    }

    /**
     * Whether the download tracked under id is the one started with this request.
     */
    private boolean isTracked(String id, DownloadRequest downloadRequest) {
        synchronized (tasks) {
            final ResourceDownloadTask task = tasks.get(id);
            // Compares the request by reference, so a download restarted under the same id with a
            // different request object is not treated as this one.
            return task != null && task.getArg(1) == downloadRequest;
        }
    }

    @Override
    public void addOnResourceDownloadManagerListener(DownloadObserver listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnResourceDownloadManagerListener(DownloadObserver listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public LiveData<? extends app.resource.download.DownloadState> observeDownload(String id) {
        synchronized (liveDatas) {
            // Null when no download with this id is tracked.
            return liveDatas.get(id);
        }
    }

    @Override
    public LiveData<? extends app.resource.download.DownloadState> startDownload(String id, DownloadRequest entry,
                                                           ResourceInfo resInfo) {
        LiveData<? extends app.resource.download.DownloadState> liveData = observeDownload(id);
        // isCancelled is true only while in progress, so a running download is handed back rather
        // than started twice; a finished or missing state falls through and a new task replaces
        // the old entries.
        if (liveData != null) {
            app.resource.download.DownloadState value = liveData.getValue();
            if (value != null && value.isCancelled()) {
                return liveData;
            }
        }
        synchronized (liveDatas) {
            MutableLiveData<DownloadState> stateLiveData = new MutableLiveData<>();
            // MutableLiveData.setValue must run on the main thread, so startDownload has that same
            // requirement.
            stateLiveData.setValue(DownloadState.ofProgress(0));
            ResourceDownloadTask task = ResourceDownloadTask.create(this, id, entry, resInfo, stateLiveData);
            synchronized (tasks) {
                // Overwrites any earlier task under this id.
                tasks.put(id, task);
            }
            liveDatas.put(id, stateLiveData);
            timestamps.put(id, System.currentTimeMillis());
            // Started only after all three maps hold the id, so the task's callbacks find its
            // entries.
            task.start();

            return stateLiveData;
        }
    }

    public final void notifyFailed(String id, DownloadRequest downloadRequest, ResourceInfo resInfo, int error) {
        synchronized (listeners) {
            // Iterates over a copy so a listener may add or remove listeners during its callback;
            // the monitor is reentrant for that same thread.
            for (DownloadObserver listener : new ArrayList<>(listeners)) {
                listener.onDownloadFailed(this, id, downloadRequest, resInfo, error);
            }
        }
    }

    public final void notifyCancelled(String id, DownloadRequest downloadRequest, ResourceInfo resInfo) {
        synchronized (listeners) {
            for (DownloadObserver listener : new ArrayList<>(listeners)) {
                listener.onDownloadCancelled(this, id, downloadRequest, resInfo);
            }
        }
    }

    public final void notifySucceeded(String id, DownloadRequest downloadRequest, ResourceInfo resInfo) {
        synchronized (listeners) {
            for (DownloadObserver listener : new ArrayList<>(listeners)) {
                listener.onDownloadFinished(this, id, downloadRequest, resInfo);
            }
        }
    }
}

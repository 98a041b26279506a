/*
 * Contract for starting, observing and cancelling downloads keyed by id, each reported as LiveData
 * of DownloadState, with observers registered separately to hear how downloads end.
 */
package app.resource.download;

import androidx.lifecycle.LiveData;

import app.resource.model.ResourceInfo;

public interface DownloadManager {
    boolean isDownloading(String category);

    void addOnResourceDownloadManagerListener(DownloadObserver observer);

    LiveData<? extends DownloadState> observeDownload(String id);

    LiveData<? extends DownloadState> startDownload(String id, DownloadRequest request, ResourceInfo resource);

    void removeOnResourceDownloadManagerListener(DownloadObserver observer);

    boolean cancelDownload(String id);
}

package app.resource.download;

import app.resource.model.ResourceInfo;

/**
 * Each callback passes manager, id, request and resource, so one observer can track many
 * downloads.
 */
public interface DownloadObserver {
    void onDownloadStarted(DownloadManager manager, String id, DownloadRequest request, ResourceInfo resource);

    void onDownloadProgress(DownloadManager manager, String id, DownloadRequest request, ResourceInfo resource, int progress);

    void onDownloadFinished(DownloadManager manager, String id, DownloadRequest request, ResourceInfo resource);
}

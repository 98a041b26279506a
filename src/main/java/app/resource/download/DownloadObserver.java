/*
 * Callbacks a DownloadManager sends when a download ends: cancelled, failed with an integer error
 * code, or finished, each with the manager, id, request and resource.
 */
package app.resource.download;

import app.resource.model.ResourceInfo;

public interface DownloadObserver {
    void onDownloadCancelled(DownloadManager manager, String id, DownloadRequest request, ResourceInfo resource);

    void onDownloadFailed(DownloadManager manager, String id, DownloadRequest request, ResourceInfo resource, int error);

    void onDownloadFinished(DownloadManager manager, String id, DownloadRequest request, ResourceInfo resource);
}

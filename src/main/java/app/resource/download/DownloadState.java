/*
 * Snapshot of one download: progress, its resource, and paused, complete, failed and cancelled
 * flags.
 */
package app.resource.download;

import app.resource.model.ResourceNode;

public interface DownloadState {
    boolean isPaused();

    float getProgress();

    ResourceNode getResource();

    boolean isComplete();

    boolean isFailed();

    boolean isCancelled();
}

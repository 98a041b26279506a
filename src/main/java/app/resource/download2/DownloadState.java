/*
 * Immutable snapshot of one download, where type holds the phase: 0 in progress, 1 cancelled, 2
 * failed, 3 complete. The static factories set the type, and the interface getters answer from it;
 * the error passed to the constructor is not kept.
 */
package app.resource.download2;

import app.resource.model.ResourceNode;

public final class DownloadState implements app.resource.download.DownloadState {

    /**
     * Only 0 to 3 are produced by the factories; any other value makes every is-method return
     * false.
     */
    public final int type;
    public final float progress;
    public final ResourceNode result;

    public DownloadState(int type, float progress, int error, ResourceNode result) {
        this.type = type;
        this.progress = progress;
        this.result = result;
    }

    public static DownloadState ofCancelled(float progress) {
        return new DownloadState(1, progress, 0, null);
    }

    public static DownloadState ofFailed(float progress, int error) {
        return new DownloadState(2, progress, error, null);
    }

    public static DownloadState ofSuccess(ResourceNode result) {
        // Success always reports progress 1 so observers see a full bar with the result.
        return new DownloadState(3, 1F, 0, result);
    }

    public static DownloadState ofProgress(float progress) {
        return new DownloadState(0, progress, 0, null);
    }


    /**
     * The download interface reads a cancelled download as paused.
     */
    @Override
    public boolean isPaused() {
        return type == 1;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public ResourceNode getResource() {
        return result;
    }

    @Override
    public boolean isComplete() {
        return type == 3;
    }

    @Override
    public boolean isFailed() {
        return type == 2;
    }

    /**
     * The download interface's callers read this as "still running": true while in progress.
     */
    @Override
    public boolean isCancelled() {
        return type == 0;
    }
}

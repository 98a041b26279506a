package app.download;

/**
 * Callbacks run on the thread that runs the task, not on a caller's thread.
 */
public interface DownloadListener<T>{
	public void onDownloadStart(DownloadTask task);
	/**
	 * The result is the path of the local file.
	 */
	public void onDownloadComplete(DownloadTask task,T result);
	/**
	 * Value is a whole percentage, sent only when it rises above the last value and above 0.
	 */
	public void onDownloading(DownloadTask task, int value);
	public void onDownloadError(DownloadTask task, Throwable exception);
	public void onDownloadCanceled(DownloadTask task);
	/** The task waits in the queue; most listeners have nothing to do then. */
	default void onDownloadPending(DownloadTask task) {
	}
}

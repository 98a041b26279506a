/*
 * Mutable progress record holding a title, a path, a state, a priority and two byte counts, each
 * public with a plain getter and setter.
 */
package app.model;

public class ProgressInfo{
	public String title;
	public int state;
	public int priority;
	public String path;
	/**
	 * totalBytes and downloadedBytes are set separately; nothing here keeps one within the other
	 * or computes a percentage.
	 */
	public long totalBytes;
	public long downloadedBytes;
	public long getDownloadedBytes() {
		return downloadedBytes;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}
	public long getTotalBytes() {
		return totalBytes;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPriority() {
		return priority;
	}
	public String getPath() {
		return path;
	}
	public int getState() {
		return state;
	}
	public String getTitle() {
		return title;
	}
	
}

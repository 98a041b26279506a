/*
 * Downloads one URL into a file, resuming from the bytes already on disk, and reports each stage
 * to a DownloadListener. run checks the url and the canceled and pending flags; then download()
 * sends a Range request, writes the body at the resume offset and checks an optional MD5. run's
 * finally block closes the writer and the response, then calls the dispatcher's finished unless
 * the task was paused.
 */
package app.download;

import android.text.TextUtils;

import app.log.LogManager;

import androidx.core.util.ObjectsCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask implements Runnable{
	public volatile String id;
	public String url;
	public String fileName;
	public String directory;
	public DownloadListener<String>listener;
	public RandomFileWriter fileWriter;
	public String range;
	public String md5;
	public Object tag;
	public long downloadedBytes;
	public boolean executed=false;
	public boolean canceled = false;
	public boolean pending = false;
	private HttpDownloader currentHttp;
	
	public DownloadTask(String id, String url, String fileName, String directory, String range, String md5, Object tag, DownloadListener<String> listener) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.directory = directory;
        this.range = range;
        this.md5 = md5;
        this.tag = tag;
        this.listener = listener;
        
    }
	
	public static class Builder{
        public String url;
        public String fileName;
        public String directory;
        public DownloadListener<String>listener;
        public String range;
        public String md5;
        public Object tag;

        public Builder() {
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setListener(DownloadListener<String> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        /**
         * The id is the decimal string of url.hashCode(): url "a" gives id "97". Tasks for the
         * same URL are therefore equal, and an empty or null url leaves the id null.
         */
        public DownloadTask build() {
            String id = null;
            if (url != null && url.length() > 0) {
                id = String.valueOf(url.hashCode());
            }
            return new DownloadTask(id, url, fileName, directory, range, md5, tag, listener);
        }

        
    }

	@Override
	public void run() {
		synchronized (DownloadTask.this) {
			LogManager.debug("DownloadTask", "run(), executed: " + executed + ", task id: " + id);
			executed = true;
		}
		if(listener!=null){
			 listener.onDownloadStart(this);
		}
		
		if(TextUtils.isEmpty(url)){
			notifyError(new IllegalArgumentException("The url is empty"));
			// finished(this, true) frees the slot and promotes the next ready task, even though
			// nothing was downloaded.
			DownloadManager.getInstance().dispatcher.finished(this,true);
			return;
		}
		if(canceled){
			if(listener!=null){
				listener.onDownloadCanceled(this);
			}
			DownloadManager.getInstance().dispatcher.finished(this,true);
			return ;
		}
		
		// A pending task returns without finished, so the dispatcher keeps it queued.
		// promoteTasks runs it again after clearing the flag.
		if(pending){
			if(listener!=null){
				listener.onDownloadPending(this);
			}
			LogManager.debug("DownloadTask", "run(), pending: " + pending + ", task id: " + id);
			return ;
		}
		
		HttpDownloader http = null;
		// Reset before download() so the finally block disconnects only a connection opened in
		// this run, including one opened before an exception.
		currentHttp = null;
		try{
			http = download();
		}catch(Exception e){			
			if(listener!=null){
				listener.onDownloadError(this,e);
			}
			
		}finally{
			if(fileWriter!=null){
				try {
					fileWriter.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
			}
			
			// download() returns null when it throws or when an existing file passed the MD5
			// check; currentHttp covers the case where it throws.
			if(http==null){
				http = currentHttp;
			}
			if(http!=null){
				http.disconnect();
			}
			
			// A task paused mid-transfer also skips finished and stays with the dispatcher.
			if(pending){
				onDownloadPending();
				return;
			}
			 
			 LogManager.debug("DownloadTask", "run(), finally task id: " + id);
			 DownloadManager.getInstance().dispatcher.finished(this,true);
				
		}
		 
		
		
	}
	private void notifyError(Throwable same) {
		if(listener!=null){
			listener.onDownloadError(this,same);
		}
	}

	private void onDownloadPending() {
		if(listener!=null){
			listener.onDownloadPending(this);			
		}
		LogManager.debug("DownloadTask", "run(), finally exec pending: " + pending + ", task id: " + id);
	}

	private HttpDownloader download() throws IOException{
		if(TextUtils.isEmpty(directory)){
			directory = DownloadManager.getInstance().getDownloadDir();
		}
		File file = new File(directory);
		if(!file.exists()){
			file.mkdirs();
		}
		
		File realFile = new File(file,fileName);
		if(!realFile.exists()){
			realFile.createNewFile();
		}else{
			if(!TextUtils.isEmpty(md5)){
				if(verifyMd5(realFile)){
					notifyComplete(realFile);
					return null;
				}
			}
			downloadedBytes = realFile.length();
		}
		
		String msg = "The exist file length is " + downloadedBytes;
		
		HttpDownloader http = new HttpDownloader(DownloadManager.getInstance().client,url);
		currentHttp = http;
		// The existing file length becomes the resume offset: a 1000-byte file sends "bytes=1000-"
		// and a new file sends "bytes=0-". An explicit range is sent as given instead.
		if(!TextUtils.isEmpty(range)){
			http.addHeader("Range", "bytes="+range);		
		}else{
			http.addHeader("Range", "bytes="+downloadedBytes+"-");		
		}
		http.execute();
		
		long contentLength = http.getContentLength();		
		// A 200 answer is the whole file (the server ignored the Range header), so it is written
		// from the start, not after the bytes already on disk.
		if(http.response.code()==200){
			downloadedBytes = 0;
		}
		long totalBytes = downloadedBytes + contentLength;
		// Zero comes from a 416 reply or a text/html body in HttpDownloader, so the file on disk
		// is reported complete as it is.
		if(contentLength==0){
			notifyComplete(realFile);
			return http;
		}
		fileWriter = new RandomFileWriter(realFile,16384);
		fileWriter.seek(downloadedBytes);
		byte[] b = new byte[4096];
		int read;
		InputStream inputStream = http.getInputStream();
		int tmpy=0;
		
		
		// pending and canceled are checked before every read, so setting either stops the transfer
		// after at most one more 4096-byte chunk. The file keeps the bytes written so far for a
		// later resume.
		while (!pending &&!canceled && (read = inputStream.read(b)) != -1) {
		    fileWriter.write(b, 0, read);
		    downloadedBytes = downloadedBytes + read;
		    if(listener!=null){
                // Percent of totalBytes as an int, e.g. 750 of 1500 bytes gives 50. The listener
                // hears only values above zero that rise above the previous chunk's value.
                int progress = (int) (downloadedBytes * 1.0f / totalBytes * 100);
                if(progress>0&&progress>tmpy){
            		LogManager.debug("DownloadTask", "onDownloading(), task id: " + id);
                    listener.onDownloading(this,progress);  
                }	            
                tmpy=progress;
		    }
		}
		
		if(pending ||canceled){
			if(listener!=null){
				if(pending){
					// The pending callback is sent by run() once the connection is closed.
				}else{
					listener.onDownloadCanceled(this);
				}
				
			}
			
		}else{
			fileWriter.sync();
			// Truncates the file to the bytes written: an old 1000-byte file overwritten by an
			// 800-byte 200 reply ends at 800, dropping the stale tail.
			fileWriter.setLength(downloadedBytes);
			
			if(!TextUtils.isEmpty(md5)){
				// A mismatched file is deleted, so the next run downloads from zero instead of
				// resuming bad bytes.
				if(!verifyMd5(realFile)){
	                realFile.delete();
	                notifyError(new Exception("File md5 check failed"));
	            }else{
	                notifyComplete(realFile);
	            }
			}else{
				notifyComplete(realFile);
			}
			
		}	
		return http;
	}
	/**
	 * Only the newest caller's listener is kept, and it gets onDownloadStart at once because this
	 * task is already queued or running.
	 */
	public void adoptListener(DownloadTask downloadTask){
		this.listener = downloadTask.listener;
		downloadTask.listener.onDownloadStart(this);
	}
	/**
	 * Clearing executed lets run start over; promoteTasks passes false before executing the task
	 * again.
	 */
	public void setPending(boolean pending){
		LogManager.debug("DownloadTask", "setPending(), task id: " + id);
		this.executed = false;
		this.pending = pending;		
	}
	/**
	 * Md5Utils pads the hash to 32 hex digits. A failed hash (null or empty) never matches, and
	 * letter case is ignored.
	 */
	private boolean verifyMd5(File file){
        String md5 = Md5Utils.md5OfFile(file, 32);
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(this.md5.toLowerCase());
    }
	public String getId(){
        return id;
    }
	private void notifyComplete(File realFile){
		if(listener!=null){
			listener.onDownloadComplete(this,realFile.getPath());
		}
		
	}
	public Object getTag() {
        return tag;
    }
	 @Override
	    public boolean equals(Object obj) {
	        if(this == obj){
	            return true;
	        }
	        if(obj == null || DownloadTask.class != obj.getClass()){
	            return false;
	        }
	        DownloadTask task = (DownloadTask)obj;
	        // Equality uses id and url only, matching hashCode, so enqueue treats two tasks for
	        // the same URL as one whatever their file name or listener.
	        return ObjectsCompat.equals(this.id, task.id) && ObjectsCompat.equals(this.url, task.url);
	    }

	    @Override
	    public int hashCode() {
	        return ObjectsCompat.hash(this.id, this.url);
	    }
	
}

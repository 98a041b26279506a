/*
 * Holds one shared Dispatcher and OkHttpClient behind a lazily created instance, and forwards
 * queue calls to the dispatcher.
 */
package app.download;

import android.os.Environment;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class DownloadManager{
	 public final Dispatcher dispatcher;
	 public final OkHttpClient client;
	 
	 public volatile static DownloadManager instance;
	 
	 public DownloadManager() {
	        this.dispatcher =new Dispatcher();
	        OkHttpClient.Builder builder = new OkHttpClient.Builder();
	        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
			builder.addInterceptor(logging);
	        builder.connectTimeout(2L, TimeUnit.MINUTES);
			builder.writeTimeout(20L,TimeUnit.SECONDS);
			builder.readTimeout(20L,TimeUnit.SECONDS);
			client = builder.build();
			// OkHttp's own request limits match the dispatcher's default of 20 running tasks, so
			// at that default OkHttp's queue does not hold back running tasks.
			client.dispatcher().setMaxRequests(20);
			client.dispatcher().setMaxRequestsPerHost(20);
		}
	 /**
	  * Double-checked locking: the volatile field lets callers skip the lock once the instance
	  * exists, and the second null check stops two threads from each building one.
	  */
	 public static DownloadManager getInstance(){
		 if(instance == null){
	            synchronized (DownloadManager.class){
	                if(instance == null){
	                    instance = new DownloadManager();
	                }
	            }
	        }
	        return instance;
	 }
	 /**
	  * DownloadTask uses this path when its directory is empty; the path is rebuilt on each call.
	  */
	 public String getDownloadDir(){
		return Environment.getExternalStorageDirectory() + File.separator +"download";
	 }
	 public void setMaxRunningTasks(int maxRunningTasks){
		 dispatcher.setMaxRunningTasks(maxRunningTasks);
	 }
	 
	public void enqueue(DownloadTask task){
		dispatcher.enqueue(task);
	}
	
	public boolean isQueued(Object tag){
		return dispatcher.isQueued(tag);
	}
}

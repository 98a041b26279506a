package app.download;

import android.os.Environment;

import j.z;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class DownloadManager{
	 public final Dispatcher dispatcher;
	 public final z client;
	 
	 public volatile static DownloadManager instance;
	 
	 public DownloadManager() {
	        this.dispatcher =new Dispatcher();
	        z.a_2 builder = new z.a_2();
	        j.j0.a_2 logging = new j.j0.a_2();
			logging.a(j.j0.a_2.a_3.BODY);
			builder.a(logging);
	        builder.a(2L, TimeUnit.MINUTES);
			builder.c(20L,TimeUnit.SECONDS);
			builder.b(20L,TimeUnit.SECONDS);
			client = builder.a();
			client.i().a(20);
			client.i().b(20);
		}
	 /**
	  * Lazy singleton with double-checked locking. The volatile field makes sure other threads see
	  * the instance only after it is fully built.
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
	 public String getDownloadDir(){
		// Used by a task when it has no directory of its own.
		return Environment.getExternalStorageDirectory() + File.separator +"download";
	 }
	 public void setMaxRunningTasks(int maxRunningTasks){
		 dispatcher.setMaxRunningTasks(maxRunningTasks);
	 }
	 
	/**
	 * Same task equality rules as the dispatcher: a duplicate takes over the listener and is not
	 * queued a second time.
	 */
	public void enqueue(DownloadTask task){
		dispatcher.enqueue(task);
	}
	
	public boolean isQueued(Object tag){
		return dispatcher.isQueued(tag);
	}
}

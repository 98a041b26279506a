/*
 * Wraps one OkHttp GET. The constructor sets the URL, addHeader must come before execute, and
 * execute blocks until the response headers arrive. getContentLength and getInputStream then read
 * that response until disconnect closes it.
 */
package app.download;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

public class HttpDownloader{
	public final OkHttpClient client;
	public final Request.Builder requestBuilder;
	public Request call;
	public Response response;

	public HttpDownloader(OkHttpClient client,String url) {
		this.client = client;
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		this.requestBuilder = builder;
	}
	
	public long getContentLength() throws IOException{
		if(response == null){
			throw new IOException("Please invoke execute first!");
		}
		if(!response.isSuccessful()){
			// A 416 reply means the requested range starts at or past the end, so the caller sees
			// nothing left to read; any other failure status throws.
			if (response.code() != 416){
				throw new IOException("download error for code " + response.code());
			}else{
				return 0;
			}			
		}
		// An exact "text/html" content type is treated as an empty download.
		if("text/html".equals(response.header("content-type"))){
			return 0;
		}
		ResponseBody body = response.body();
		if(body==null){
			throw new IOException("no body found on response!");
		}
		
		
		return body.contentLength();
		
	}
	
	public void addHeader(String key,String value){
		requestBuilder.addHeader(key,value);
	}
	
	public void execute() throws IOException {
		 call = requestBuilder.build();
		 response = client.newCall(call).execute();
		
	}
	public InputStream getInputStream() throws IOException{
		if(response == null){
			throw new IOException("Please invoke execute first!");
		}
		ResponseBody body = response.body();
		if(body==null){
			throw new IOException("no body found on response!");
		}
		return body.byteStream();
	}
	
	/**
	 * Closing the response releases its connection; a second call finds response null and does
	 * nothing.
	 */
	public void disconnect() {
		call = null;
		if(response!=null){
			response.close();
		}
		response = null;
	}

	


}

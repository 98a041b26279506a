package app.download;

import j.b0;
import j.d0;
import j.e0;
import j.z;

import java.io.IOException;
import java.io.InputStream;

public class HttpDownloader{
	public final z client;
	public final b0.a_2 requestBuilder;
	public b0 call;
	public d0 response;

	/**
	 * The url is fixed at construction. Headers must be added before execute.
	 */
	public HttpDownloader(z client,String url) {
		this.client = client;
		b0.a_2 builder = new b0.a_2();
		builder.b(url);
		this.requestBuilder = builder;
	}
	
	/**
	 * Call execute first, otherwise this throws.
	 */
	public long getContentLength() throws IOException{
		if(response == null){
			throw new IOException("Please invoke execute first!");
		}
		if(!response.y()){
			// Code 416 gives 0, which the caller treats as already complete. Any other failure
			// code throws.
			if (response.j() != 416){
				throw new IOException("download error for code " + response.j());
			}else{
				return 0;
			}			
		}
		// An HTML response also gives 0, so nothing is written to the file.
		if("text/html".equals(response.e("content-type"))){
			return 0;
		}
		e0 body = response.a();
		if(body==null){
			throw new IOException("no body found on response!");
		}
		
		
		long total = body.j();
		return total;
		
	}
	
	public void addHeader(String key,String value){
		requestBuilder.a(key,value);
	}
	
	public void execute() {
		 call = requestBuilder.a();
		 response = client.a(call).n();
		
	}
	public InputStream getInputStream() throws IOException{
		if(response == null){
			throw new IOException("Please invoke execute first!");
		}
		e0 body = response.a();
		if(body==null){
			throw new IOException("no body found on response!");
		}
		return body.a();
	}
	
	/**
	 * Can be called more than once. A null response is skipped.
	 */
	public void disconnect() {
		call = null;
		if(response!=null){
			response.close();
		}
		response = null;
	}

	


}

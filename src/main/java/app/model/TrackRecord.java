/*
 * Holds a track's name, url and length as public fields with getters and setters; length and url
 * are declared after the accessors that use them.
 */
package app.model;

public class TrackRecord{
    public String name;
    public void setPriority(int priority){
    	
    }
	public void setOffset(long offset){
		
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	
	
	public long length; 
	public String url;
	
	
}

/*
 * Holds a size, a count and a label, each public with a plain getter and no setter.
 */
package app.model;

public class FileEntry{
	public long size;
	public int count;
	public String label;
	public long getSize(){
		return size;
	}
	public int getCount(){
		return count;
	}
	public String getLabel(){
		return label;
	}
	
}

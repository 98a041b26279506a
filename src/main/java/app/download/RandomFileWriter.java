/*
 * Writes downloaded bytes at a chosen offset through a RandomAccessFile; callers seek, write,
 * sync, set the length and close, in that order.
 */
package app.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileWriter{
	public final RandomAccessFile file;
	
	public RandomFileWriter(File file, int cacheSize) throws FileNotFoundException {
		// Mode "rwd" creates the file if it is missing and writes each content change
		// synchronously to the storage device.
		this.file = new RandomAccessFile(file, "rwd");
	}

	public void close()throws IOException {
		file.close();
	}

	public void seek(long downloadedBytes) throws IOException {
		file.seek(downloadedBytes);
	}

	public void write(byte[] read, int index, int length)throws IOException {
		file.write(read,index,length);
	}

	public void sync() throws IOException{
		file.getFD().sync();
		
	}

	public void setLength(long downloadedBytes) throws IOException{
		file.setLength(downloadedBytes);		
	}
}

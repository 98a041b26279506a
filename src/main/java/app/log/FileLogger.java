/*
 * Singleton file sink for BaseLogger. Each formatted line is UTF-8 encoded, appended to a .log
 * file in the configured directory and flushed at once. A stream is reopened when none is open or
 * its file is gone, taking the name-wise newest log unless it has reached 5 MB, otherwise a new
 * timestamp-named file. A line that brings the file to 5 MB closes the stream so the next write
 * rotates.
 */
package app.log;

import app.common.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public final class FileLogger extends BaseLogger {
	private BufferedOutputStream stream;
	/**
	 * Set by getLogFile and cleared by closeStream; needsNewFile treats null or a deleted file as
	 * a reason to reopen.
	 */
	private final AtomicReference<File> currentFile = new AtomicReference<>();
	
	private FileLogger() {
	}
	
	static class FileLoggerHolder {
		private static final FileLogger instance = new FileLogger();
		
		static FileLogger getInstance() {
			return instance;
		}

	}
	
	public static FileLogger getInstance() {
		return FileLoggerHolder.getInstance();
	}
	
	private void openStream(File file) {
		try {
			// Append mode, so reopening the newest file continues it instead of truncating it.
			stream = new BufferedOutputStream(new FileOutputStream(file, true), 1024);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void write(String msg) {
		if (msg == null) {
			return;
		}
		if (needsNewFile()) {
			openStream(getLogFile());
		}
		if (stream == null) {
			return;
		}
		writeLine(msg, currentFile.get());
	}
	
	private void writeLine(String msg, File logFile) {
		try {
			final byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
			stream.write(bytes);
			stream.flush();
			if (logFile.length() >= 5242880L) {
				closeStream();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException ioException) {
			// The stream is dropped while currentFile is kept, so the next write finds a null
			// stream and reopens through getLogFile.
			IoUtils.closeQuietly(stream);
			stream = null;
		}
	}
	
	@Override
	protected void prepare() {
		readConfig();
		createLogDir();
	}
	
	@Override
	protected void release() {
		closeStream();
	}
	
	private File getLogFile() {
		String dir = LogManager.getConfig().getLogDir();
		File[] fs = listLogFiles(dir);
		File oldest = selectLogFile(fs, true);
		// At most one file goes per reopen, and only when the listing holds more than 50; with 51
		// logs the oldest is deleted and the newest is still chosen from the rest.
		if (fs != null && fs.length > 50 && oldest != null) {
			try {
				oldest.delete();
			} catch (Exception ex) {
				System.out.print("delete the oldest log[" + oldest + "] err=" + ex);
			}
		}
		File newest = selectLogFile(fs, false);
		if (newest == null || newest.length() >= 5242880L) {
			newest = new File(dir, newFileName());
		}
		currentFile.set(newest);
		return newest;
	}
	
	private void createLogDir() {
		File dirObj = new File(LogManager.getConfig().getLogDir());
		if (dirObj.exists()) {
			return;
		}
		dirObj.mkdirs();
	}
	
	private String newFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.US);
		String timeStr = sdf.format(new Date());
		return timeStr + ".log";
	}
	
	private void readConfig() {
		LogManager.getConfig().getFileSize();
		LogManager.getConfig().getFileNumber();
	}

	
	private static File selectLogFile(File[] fs, boolean isOldest) {
		if (fs == null || fs.length == 0) {
			return null;
		}
		int size = fs.length;
		File selected = null;
		selected = fs[0];
		
		for (int i = 1; i < size; i++) {
			// File.compareTo compares pathnames, and the yyyy-MM-dd_HH-mm-ss_SSS names sort in
			// time order, so the greatest name is the newest and the smallest the oldest.
			if (selected.compareTo(fs[i]) < 0 && !isOldest) {
				selected = fs[i];
				String info = "cur newest = " + selected;
			} else if (selected.compareTo(fs[i]) > 0 && isOldest) {
				selected = fs[i];
				String info = "cur oldest = " + selected;
			}
		}
		
		return selected;
	}
	
	private static File[] listLogFiles(String dirPath) {
		File dirObj = new File(dirPath);
		File[] files = dirObj.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String name = pathname.getName();
				// Names starting with error are kept out of both the cleanup and the choice of
				// file to append to.
				return name.endsWith(".log")
						&& !name.startsWith("error");
			}
		});
		if (files == null || files.length == 0) {
			return null;
		}
		return files;
	}
	/**
	 * Whether the current stream has to be closed and a new log file opened.
	 */
	private boolean needsNewFile() {
		if (stream == null) {
			return true;
		}
		// change log file
		if (currentFile.get() == null || !currentFile.get().exists()) {
			//close old stream
			closeStream();
			return true;
		}
		return false;
	}
	
	/**
	 * close the stream
	 */
	protected void closeStream() {
		if (stream != null) {
			IoUtils.closeQuietly(stream);
			stream = null;
			currentFile.set(null);
		}
	}

	@Override
	public String toString() {
		return "FileLogger";
	}
}

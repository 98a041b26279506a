/*
 * Asynchronous Logger base. Each level method wraps the tag and message with a level number
 * (verbose 0 up to error 4) and queues the record. A writer thread, started by start, takes
 * records one at a time, formats them through the LogManager config and passes the text to the
 * subclass's write. The thread calls prepare before its loop and, once stopped, clears the queue
 * and calls release.
 */
package app.log;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseLogger implements Logger {
	/**
	 * With Integer.MAX_VALUE capacity, add does not reject records for lack of room in practice,
	 * so callers never block.
	 */
	private final BlockingQueue<LogRecord> queue = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
	WriterThread fileLogger;

	@Override
	public void info(String tag, String msg) {
		enqueue(2, tag, msg);
	}

	@Override
	public void error(String tag, String msg) {
		enqueue(4, tag, msg);
	}

	@Override
	public void verbose(String tag, String msg) {
		enqueue(0, tag, msg);
	}

	@Override
	public void debug(String tag, String msg) {
		enqueue(1, tag, msg);
	}

	@Override
	public void warn(String tag, String msg) {
		enqueue(3, tag, msg);
	}

	@Override
	public void flush() {

	}

	private void enqueue(int level, String tag, String msg) {
		final LogRecord record = new LogRecord(level, tag, msg);
		try {
			queue.add(record);
		} catch (Exception ex) {
			Log.e("SpLogger", ex + " when add");
		}
	}

	protected void start() {
		startWriter();
	}

	/**
	 * A restart stops the previous thread first and waits for it to finish before the new one calls
	 * prepare.
	 */
	private void startWriter() {
		if (fileLogger != null) {
			WriterThread previous = fileLogger;
			stopWriter();
			try {
				previous.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fileLogger = new WriterThread();
		fileLogger.start();
	}

	/**
	 * write log msg
	 * @param text
	 */
	protected abstract void write(String text);

	/**
	 * prepare data to log
	 */
	protected abstract void prepare();

	/**
	 * relese source
	 */
	protected abstract void release();

	/**
	 * Stops the writer thread of this logger.
	 */
	protected void stopWriter() {
		if (fileLogger != null) {
			// The flag is cleared before the interrupt so the writer's catch block sees running as
			// false and breaks instead of waiting again.
			fileLogger.running = false;
			fileLogger.interrupt();
		}
		fileLogger = null;
	}
	
	private static class LogRecord {
		private final int level;
		private final String tag;
		private final String message;
		
		protected LogRecord(int level, String tag, String message) {
			this.level = level;
			this.tag = tag;
			this.message = message;
		}
		
		@Override
		public String toString() {
			// A level beyond the config's level table makes format return null, and
			// FileLogger.write then drops the record.
			return LogManager.getConfig().format(level, tag, message);
		}
	}
	
	private class WriterThread extends Thread {
		private volatile boolean running = true;
		
		@Override
		public void run() {
			prepare();
			while (running) {
				try {
					LogRecord record = queue.take();
					String msg = record.toString();
					write(msg);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					if (running) {
						continue;
					} else {
						// Leaving the loop here still runs queue.clear and release.
						break;
					}
				}
			}

			queue.clear();
			release();
		}
	}
}

/*
 * Singleton Logger that sends only error messages to Android's logcat; every other level and flush
 * do nothing. The nested holder creates the instance the first time getInstance is called.
 */
package app.log;

import android.util.Log;

public final class AndroidLogger implements Logger {

	private AndroidLogger() {
	}

	static class AndroidLoggerHolder {
		private static final AndroidLogger instance = new AndroidLogger();

		static AndroidLogger getInstance() {
			return instance;
		}
	}

	public static AndroidLogger getInstance() {
		return AndroidLoggerHolder.getInstance();
	}

	@Override
	public void debug(String tag, String msg) {
	}

	@Override
	public void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	@Override
	public void flush() {
	}

	@Override
	public void info(String tag, String msg) {
	}

	@Override
	public void verbose(String tag, String msg) {
	}

	@Override
	public void warn(String tag, String msg) {
	}

	@Override
	public String toString() {
		return "AndroidLogger";
	}
}

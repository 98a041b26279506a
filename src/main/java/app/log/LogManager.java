/*
 * Static entry point for logging. It holds the LogConfig made by initConfig and the registered
 * loggers, and each level method forwards to every logger, calling flush after each. Nothing is
 * logged until initConfig has run and the config is enabled, and a call passes only if its level
 * number is at least config.level. Debug, warn and error messages get caller info and a dashed
 * separator as a prefix.
 */
package app.log;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LogManager {
	private static LogConfig config;
	/**
	 * Copy-on-write, so the level methods can iterate while another thread registers a logger.
	 */
	private static final CopyOnWriteArrayList<Logger> loggers = new CopyOnWriteArrayList<>();
	/**
	 * When true, getCallerInfo returns an empty string, so prefixed messages start with just the
	 * dashes.
	 */
	private static final boolean skipCallerInfo = !BaseLogger.class.getName().contains("StreamLog");

	public static LogConfig getConfig() {
		return config;
	}

	public static LogConfig initConfig(Context context) {
		if (config == null) {
			config = new LogConfig(context);
		}
		return config;
	}

	public static synchronized void addLogger(Logger logger) {
		loggers.add(logger);
	}

	static boolean isLoggerAdded(Logger logger) {
		return loggers.contains(logger);
	}

	public static void info(String tag, String msg) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.level > 2) {
			return;
		}
		for (Logger logger: loggers) {
			logger.info(tag, msg);
			logger.flush();
		}
	}

	private static String getCallerInfo() {
		if (skipCallerInfo) {
			return "";
		}
		final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace == null) {
			return null;
		}
		for (StackTraceElement element : stackTrace) {
			// Frames from Thread and LogManager are skipped, so the first frame left is the caller
			// of the log method, reported as file and line.
			if (element.isNativeMethod()
					|| element.getClassName().equals(Thread.class.getName())
					|| element.getClassName().equals(LogManager.class.getName())) {
				continue;
			}
			return "at" + "(" + element.getFileName()
					+ ":" + element.getLineNumber() + ")";
		}
		return null;
	}

	public static void debug(String tag, String msg) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.level > 1) {
			return;
		}
		msg = getCallerInfo() + "-----" + msg;
		for (Logger logger: loggers) {
			logger.debug(tag, msg);
			logger.flush();
		}
	}

	public static void error(String tag, String msg) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.level > 4) {
			return;
		}
		msg = getCallerInfo() + "-----" + msg;
		for (Logger logger: loggers) {
			logger.error(tag, msg);
			logger.flush();
		}
	}

	public static void warn(String tag, String msg) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.level > 3) {
			return;
		}
		msg = getCallerInfo() + "-----" + msg;
		for (Logger logger: loggers) {
			logger.warn(tag, msg);
			logger.flush();
		}
	}

	public static void verbose(String tag, String msg) {
		if (config == null || !config.isEnabled()) {
			return;
		}
		if (config.level > 0) {
			return;
		}
		for (Logger logger: loggers) {
			logger.verbose(tag, msg);
			logger.flush();
		}
	}

}

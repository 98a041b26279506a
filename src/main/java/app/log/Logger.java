/*
 * Interface each log sink implements: five level methods plus flush.
 */
package app.log;

public interface Logger {
	
	void info(String tag, String msg);
	void error(String tag, String msg);
	void verbose(String tag, String msg);
	void debug(String tag, String msg);
	void warn(String tag, String msg);
	void flush();
}

/*
 * Holds the logging settings kept in logger.cfg, a properties file in the app's files directory,
 * and applies them. load writes defaults when the file is absent. Otherwise it reads the output
 * types, tag list, file size, file count and storage choice. It then picks the log directory,
 * registers the logcat and/or file loggers with LogManager and fills the tag list. format builds
 * the text line that BaseLogger passes to the file logger, and the getters supply FileLogger's
 * directory.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;

import app.common.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public final class LogConfig {
	/**
	 * Indexed by BaseLogger's level number: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
	 */
	private final static String[] LEVELS = { "V", "D", "I", "W", "E" };
	
	private final File configFile;
	private final Context context;
	/**
	 * Lowest level LogManager lets through; the default 1 drops verbose and keeps debug and above.
	 */
	int level = 1;
	
	private ArrayList<String> tags = new ArrayList<>();
	// get from properties
	private long fileSize = 5 * 1024 * 1024;
	//the max file count
	private int fileNumber = 50;
	private String logDir;
	private boolean enabled;
	private boolean savedInInternal;

	LogConfig(Context context) {
		this.context = context;
		configFile = new File(this.context.getFilesDir(), "logger.cfg");
	}
	
	private int readFileNumber(Properties properties, File configFile) {
		int defaultNumber = 50;
		String nStr;
		int count;
		try {
			nStr = properties.getProperty("log_file_number");
			// A missing key gives null and Integer.valueOf throws, as does unparsable text; the
			// count becomes 50 and that value is written back to the file.
			count = Integer.valueOf(nStr);
		} catch (Exception e) {
			e.printStackTrace();
			count = 50;
			defaultNumber = 50;
			properties.setProperty("log_file_number", defaultNumber + "");
			try {
				storeTo(properties, configFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return count;
	}

	private long readFileSize(Properties properties, File configFile) {
		long defaultSize = 5 * 1024 * 1024;
		String fsStr;
		long size;
		try {
			fsStr = properties.getProperty("log_file_size");
			// Same rule as the file count: a missing or bad value becomes 5242880 bytes (5 MB) and
			// is stored back.
			size = Long.valueOf(fsStr);
		} catch (Exception e) {
			e.printStackTrace();
			defaultSize = 5 * 1024 * 1024;
			size = 5 * 1024 * 1024;
			properties.setProperty("log_file_size", defaultSize + "");
			try {
				storeTo(properties, configFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return size;
	}

	private static void storeTo(Properties properties, File file) throws IOException {
		final FileOutputStream out = new FileOutputStream(file);
		try {
			properties.store(out, "");
		} finally {
			out.close();
		}
	}

	private static void loadFrom(Properties properties, File file) throws IOException {
		final FileInputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}
	
	public void load() {
		// Checked before the file is created, so a first run writes the defaults instead of
		// loading an empty file.
		final boolean existFile = configFile.exists();
		if (existFile == false) {
			TagFilter.createFile(configFile);
		}
		final Properties properties = new Properties();
		String outputType = "system";
		fileSize = 5 * 1024 * 1024;
		fileNumber = 50;
		savedInInternal = true;
		String tagType = "";
		String extraTags = "";
		
		try {
			if (existFile == false) {
				properties.setProperty("log_output_type", "system");
				properties.setProperty("log_tag_type", "");
				properties.setProperty("log_extra_tags", "");
				properties.setProperty("log_file_size", fileSize + "");
				properties.setProperty("log_file_number", fileNumber + "");
				properties.setProperty("log_saved_in_internal_storage", Boolean.toString(savedInInternal));
				storeTo(properties, configFile);
			} else {
				loadFrom(properties, configFile);
				// A key absent from an existing file leaves outputType or tagType null;
				// applyOutputTypes then falls back to system, and parseTags to no tags.
				outputType = properties.getProperty("log_output_type");
				tagType = properties.getProperty("log_tag_type");
				extraTags = properties.getProperty("log_extra_tags");
				fileSize = readFileSize(properties, configFile);
				fileNumber = readFileNumber(properties, configFile);
				// Only the exact text true keeps internal storage; any other value or a missing
				// key asks for external storage.
				savedInInternal = "true".equals(properties.getProperty("log_saved_in_internal_storage"));
			}
		} catch (Exception e) {
			// On failure, fields assigned before the exception keep their new values and the rest
			// keep the defaults set above.
			e.printStackTrace();
		}
		initLogDir();
		applyOutputTypes(outputType);
		parseTags(tagType);
		
		if (!TextUtils.isEmpty(extraTags)) {
			final String[] split = extraTags.split("-");
			final List<String> list = Arrays.asList(split);
		}
	}

	private void initLogDir() {
		// without the write permission the log is always kept in internal storage
		if (!PermissionUtils.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			this.savedInInternal = true;
		}
		if (savedInInternal) {
			final File logDirInFiles = new File(context.getFilesDir(), "log");
			logDir = logDirInFiles.getAbsolutePath();
		} else {
			File filesDir = context.getExternalFilesDir("log");
			// getExternalFilesDir returns null when external storage is not available, so the
			// internal log folder is used instead.
			if (filesDir == null) {
				filesDir = new File(context.getFilesDir(), "log");
			}
			filesDir.mkdirs();
			logDir = filesDir.getAbsolutePath();
		}
		isTagAllowed(logDir);
	}
	
	private void parseTags(String tagList) {
		tags.clear();
		if (tagList == null || tagList.isEmpty()) {
			return;
		}
		
		String[] split;
		try {
			split = tagList.split(",");
		} catch (Exception ex) {
			split = new String[] { "SpLogger" };
		}
		for (String str : split) {
			tags.add(str);
		}
	}
	
	private void applyOutputTypes(String typeString) {
		String[] types;
		try {
			types = typeString.split(",");
			String info = "get types=" + Arrays.asList(typeString);
		} catch (Exception ex) {
			types = new String[] { "system" };
		}
		for (String tp : types) {
			// Every value other than system, whether file or an unknown name, starts the file
			// logger; for example "system,file" registers both.
			switch (tp) {
				case "system":
					useSystemLogger();
					break;
				case "file":
					useFileLogger();
					break;
				default:
					useFileLogger();
					break;
			}
		}
	}
	
	/**
	 * log to logcat
	 */
	public LogConfig useSystemLogger() {
		addLogger(AndroidLogger.getInstance());
		return this;
	}
	
	/**
	 * log to file
	 */
	public LogConfig useFileLogger() {
		final FileLogger logger = FileLogger.getInstance();
		// Each call restarts the writer thread, joining any earlier one, while addLogger skips the
		// logger if LogManager already holds it.
		logger.start();
		
		addLogger(logger);
		return this;
	}
	
	public LogConfig setLevel(int level) {
		this.level = level;
		return this;
	}

	public LogConfig addLogger(Logger logger) {
		if (!LogManager.isLoggerAdded(logger)) {
			LogManager.addLogger(logger);
		}
		return this;
	}

	public LogConfig setEnabled(boolean enable) {
		this.enabled = enable;
		return this;
	}
	
	public String format(int level, String tag, String message) {
		// Levels past the table give null. For example, level 2 with tag Net yields "<timestamp>:
		// I/Net: <message>" ending in CRLF.
		if (level >= LEVELS.length) {
			return null;
		}
		final String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.US).format(new Date());
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(date);
		stringBuilder.append(": ");
		stringBuilder.append(LEVELS[level]);
		stringBuilder.append("/");
		stringBuilder.append(tag);
		stringBuilder.append(": ");
		stringBuilder.append(message);
		stringBuilder.append("\r\n");
		return stringBuilder.toString();
	}
	
	public static boolean isTagAllowed(String tag) {
		if (TagFilter.exists(tag)) {
			return true;
		}
		return TagFilter.createDir(tag);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getFileNumber() {
		return fileNumber;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getLogDir() {
		return logDir;
	}
}

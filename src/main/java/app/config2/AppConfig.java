/*
 * Loads a JSON file into an object of the given class and keeps one loader per absolute path.
 * getInstance reuses the cached loader while its soft reference still holds it, and otherwise
 * builds a new one. The constructor falls back to a no-argument instance when the file is empty or
 * fails to parse. save writes the object back to the same file as JSON.
 */
package app.config2;

import app.file.FileUtils;
import app.log.LogManager;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.SoftReference;

public class AppConfig<Config> {
	
	/**
	 * Keyed by the exact path string given to getInstance; soft references let the collector
	 * reclaim loaders under memory pressure.
	 */
	private static androidx.collection.ArrayMap<String, SoftReference<AppConfig>> cache;
	
	private volatile Config config;
	private final File file;
	
	AppConfig(File file, Class<Config> clazz) {
		this.file = file;
		final String content = FileUtils.readFileUtf8(file);
		if (content == null || content.isEmpty()) {
			LogManager.warn("AppConfig", "no config" + file);
			instantiateDefault(clazz);
		} else {
			try {
				final Gson jsonHelper = new Gson();
				config = jsonHelper.fromJson(content, clazz);
			} catch (Exception e) {
				e.printStackTrace();
				instantiateDefault(clazz);
			}
		}
	}
	
	public static synchronized <Config> AppConfig<Config> getInstance(String absPath, Class<Config> cls) {
		if (cache == null) {
			cache = new androidx.collection.ArrayMap<>();
		}
		SoftReference<AppConfig> sr = cache.get(absPath);
		if (sr != null) {
			AppConfig ai = sr.get();
			if (ai != null) {
				return ai;
			}
		}
		AppConfig ai = new AppConfig(new File(absPath), cls);
		sr = new SoftReference(ai);
		cache.put(absPath, sr);
		return ai;
	}
	
	public Config getConfig() {
		return config;
	}
	
	private void instantiateDefault(Class<Config> clazz) {
		try {
			// If the class has no usable no-argument constructor, the trace is printed and config
			// stays null.
			config = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void save() {
		String content = null;
		try {
			final Gson jsonHelper = ConfigBase.createDefaultGson();
			content = jsonHelper.toJson(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileUtils.writeFile(file, content);
	}
	

}

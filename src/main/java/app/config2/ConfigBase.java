package app.config2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A config kept as JSON in a file (AppConfig). valid() tells whether the values read are usable.
 */
public abstract class ConfigBase {

    public abstract int valid();

    /**
     * The Gson that writes configs back to their files.
     */
    public static Gson createDefaultGson() {
        return new GsonBuilder().create();
    }
}

/*
 * Reads and writes typed values in one private SharedPreferences file named "default" through a
 * lazily created shared instance. The prefs field is static, so the Context of the first
 * construction opens the file and later constructions reuse it. Each put skips the editor when the
 * stored value already matches, and apply writes to disk asynchronously.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The util class help to visit SharedPreferences
 */
public class PreferenceStore {
    public static SharedPreferences prefs;

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;
    }

    public static PreferenceStore instance;

    public PreferenceStore(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("default",
                    Context.MODE_PRIVATE);
        }
    }

    public void putInt(String key, int value) {
        // The contains check comes first, so the MIN_VALUE default only matters for keys that
        // exist; a key stored with another type makes getInt throw ClassCastException.
        if (!prefs.contains(key) || prefs.getInt(key, Integer.MIN_VALUE) != value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }

    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putString(String key, String value) {
        if (!prefs.contains(key) || !prefs.getString(key, "None").equals(value)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getString(String key) {
        // A missing key reads as the text "None", not null.
        return prefs.getString(key, "None");
    }

    public void putBoolean(String key, boolean value) {
        if (!prefs.contains(key) || prefs.getBoolean(key, false) != value) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}

/*
 * Reads and writes string values in the app-private SharedPreferences file named "config".
 */
package app.project;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public static String getConfigString(Context context, String key, String defaultValue) {
        // A missing key returns defaultValue.
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void putConfigString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit() writes to disk synchronously on the calling thread before it returns.
        sp.edit().putString(key, value).commit();
    }
}

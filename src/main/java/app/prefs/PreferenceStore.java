/*
 * Writes string values into the SharedPreferences object that callers assign to the static
 * preferences field. While that field is null, saveString does nothing and reports nothing.
 */
package app.prefs;

import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreferenceStore {

    public static final PreferenceStore instance = new PreferenceStore();

    public static SharedPreferences preferences;

    private PreferenceStore() {
    }

    public final void saveString(@NotNull String key, @Nullable String value) {
        SharedPreferences prefs = preferences;
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            SharedPreferences.Editor put = editor.putString(key, value);
            if (put != null) {
                // apply() writes to disk asynchronously and does not report whether the write
                // failed.
                put.apply();
            }
        }
    }
}

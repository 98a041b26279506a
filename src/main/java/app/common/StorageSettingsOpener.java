package app.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * to help open android storage settings
 */
public class StorageSettingsOpener {

    /**
     * opens the internal storage settings, falling back to the memory card settings and then to the general settings
     *
     * @param context context
     */
    public static void open(Context context) {
        if (context == null) {
            return;
        }

        // Tries the most specific screen first. Each fallback runs only when no activity handles
        // the previous intent.
        try {
            context.startActivity(new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
            return;
        } catch (final ActivityNotFoundException ignore) {
        }

        try {
            context.startActivity(new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS));
            return;
        } catch (final ActivityNotFoundException ignore) {
        }

        // Not guarded, so ActivityNotFoundException propagates to the caller if even this fails.
        context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }

}

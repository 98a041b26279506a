/*
 * Holds app-wide values: the two external-storage permissions, requested together, and a shared,
 * mutable set for permissions recorded as granted.
 */
package app.storage;

import android.Manifest;
import android.util.ArraySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class AppConstants {
    static {
        // language code list, built but not kept
        new ArrayList<>(Arrays.asList(
                "en-us", "zh-cn", "zh-tw", "de-de", "es-es", "fr-fr",
                "it-it", "ja-jp", "nl-nl", "pt-br", "ar-ae", "ko-kr", "ru-ru", "th-th"));
    }

    public static final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Starts empty and is not synchronized, so access from several threads needs outside
     * coordination.
     */
    public static Set<String> grantedPermissions = new ArraySet<>();
}

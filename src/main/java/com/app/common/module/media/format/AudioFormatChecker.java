/*
 * Takes the text after the last dot of a path, lower-cases it with the US locale and checks it
 * against a fixed set of ten extensions.
 */
package com.app.common.module.media.format;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Whether the editor can use an audio file, by its extension. */
public class AudioFormatChecker {
    public static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "wav", "flac", "ogg", "amr", "3gp", "mp4", "opus"));

    public static boolean isSupportedFormat(String path) {
        if (path == null) {
            return false;
        }
        // A path with no dot fails, and a trailing dot gives an empty extension, which the set
        // lacks.
        int dot = path.lastIndexOf('.');
        return dot >= 0 && SUPPORTED.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}

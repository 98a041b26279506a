package app.core.base.util;

import java.io.File;

/** Names of files from their paths. */
public class FileNameUtils {

    /** The last part of the path, with its extension. */
    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }
}

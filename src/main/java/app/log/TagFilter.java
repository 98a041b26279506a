/*
 * Null-tolerant file helpers that report success as a boolean.
 */
package app.log;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for the log's own folder and config file.
 */
class TagFilter {

    static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    static boolean createDir(String path) {
        // mkdirs gives false when the folder already exists, so false here does not mean it is
        // missing.
        return path != null && new File(path).mkdirs();
    }

    static boolean createFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // Also false when the file already exists.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}

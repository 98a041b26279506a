/*
 * Extracts zip archives into a destination folder entry by entry. It refuses entries whose paths
 * leave that folder and uses mode to decide whether existing files are overwritten, kept or cause
 * a failure. unzipFile opens the file and hands the stream to unzipStream, which creates folders,
 * copies each entry through FileUtils and returns true only when no step failed.
 */
package app.common;

import android.util.Log;

import app.log.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static boolean unzipFile(File zipFile, File dstDir, int mode) {
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            // The FileInputStream is closed when unzipStream closes the ZipInputStream that wraps
            // it.
            return unzipStream(fis, dstDir, mode);
        } catch (Exception e) {
            LogManager.error("CompressionUtils", "decompress: e == " + Log.getStackTraceString(e));
            return false;
        }
    }


    /**
     * failed is set to true on any failure and the result is its negation.
     * Entries already written stay on disk when extraction stops early.
     */
    public static boolean unzipStream(InputStream fis, File dstDir, int mode) {
        boolean failed = false;
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(fis));
        } catch (Exception e) {
            return false;
        }
        try {
            // With a null dstDir the containment check is skipped, and entry names resolve against
            // the working directory.
            String dstPath = dstDir == null ? null : dstDir.getCanonicalPath();
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File to = new File(dstDir, entry.getName());

                // Reject entries that would resolve outside the destination directory
                if (dstPath != null) {
                    String toPath = to.getCanonicalPath();
                    // Comparing against dstPath plus a separator stops a sibling such as /out/dir2
                    // from passing as inside /out/dir; canonical paths have already resolved any
                    // .. segments.
                    if (!toPath.equals(dstPath) && !toPath.startsWith(dstPath + File.separator)) {
                        failed = true;
                        break;
                    }
                }

                // Parents are made for every entry because an archive may list a file before its
                // folder entry, or without one.
                if (!FileUtils.ensureNoMediaDirectory(to.getParentFile(), false)) {
                    failed = true;
                    break;
                }

                if (entry.isDirectory()) {
                    if (!FileUtils.ensureNoMediaDirectory(to, false)) {
                        failed = true;
                        break;
                    }
                } else {
                    // Any mode other than 1 or 2 falls through and overwrites the existing file.
                    if (to.exists()) {
                        // mode 1 keeps the existing file, mode 2 aborts the extraction
                        if (mode == 1) {
                            continue;
                        } else if (mode == 2) {
                            failed = true;
                            break;
                        }
                    }
                    // ZipInputStream signals end of stream at the end of the current entry, and
                    // copyStreamToFile leaves it open, so the loop can go on to the next entry.
                    if (!FileUtils.copyStreamToFile(zipIn, to)) {
                        failed = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogManager.error("CompressionUtils", "decompress: e == " + Log.getStackTraceString(e));
            failed = true;
        } finally {
            try {
                zipIn.close();
            } catch (Exception e) {

            }
        }
        return !failed;
    }
}

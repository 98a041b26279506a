/*
 * Groups file-system helpers: recursive deletion, text and stream copying, JPEG saving of bitmaps,
 * folder creation with an optional .nomedia marker, path-name parsing and media durations.
 * Deletion is mutually recursive: clearDirectory deletes each child through deleteFileOrDirectory,
 * which descends into subfolders through deleteDirectoryRecursively, which clears and then removes
 * the folder. The deletion chain throws IOException, while most other helpers report failure as
 * false or null.
 */
package app.common;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lombok.SneakyThrows;

public final class FileUtils {

    /**
     * SneakyThrows lets this throw the checked IOException without declaring it, so callers
     * compile without a catch; a null or missing directory is a no-op.
     */
    @SneakyThrows
    public static void clearDirectory(File directory) {
        if (directory == null) {
            return;
        }
        if (!directory.exists()) {
            return;
        }
        if (!directory.isDirectory()) {
            throw new IOException("File " + directory + " not a directory.");
        }
        // A symbolic link is left alone, so its target's contents are not emptied through it;
        // below API 26 links are not detected.
        if (isSymbolicLink(directory)) {
            return;
        } else {
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException("Failed to list contents of " + directory + ".");
            } else {
                IOException exception = null;
                // Stops at the first failing child and rethrows that exception; children not yet
                // reached stay on disk.
                for (File file : files) {
                    try {
                        deleteFileOrDirectory(file);
                    } catch (IOException ioe) {
                        exception = ioe;
                        break;
                    }

                }
                if (exception != null) {
                    throw exception;
                }
            }
        }
    }

    public static boolean isSymbolicLink(final File file) {
        // java.nio.file.Files exists only from API 26 (O), so older devices always get false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? false : Files.isSymbolicLink(file.toPath());
    }

    public static void deleteFileOrDirectory(File file) throws IOException {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        // Folders go through deleteDirectoryRecursively because File.delete fails on a non-empty
        // folder.
        if (file.isDirectory()) {
            deleteDirectoryRecursively(file);
            return;
        }
        if (!file.delete()) {
            throw new IOException("Unable to delete file: " + file + ".");
        }
    }

    public static void deleteDirectoryRecursively(File directory) throws IOException {
        if (directory == null) {
            return;
        }
        if (!directory.exists()) {
            return;
        }
        if (!directory.isDirectory()) {
            throw new IOException("File " + directory + " not a directory.");
        }
        // Emptying first lets the following delete succeed; for a symbolic link clearDirectory
        // returns at once and delete removes only the link.
        clearDirectory(directory);
        if (!directory.delete()) {
            throw new IOException("Unable to delete file " + directory + ".");
        }
    }

    /**
     * Only IOException from close is swallowed; a null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * Creates missing parent folders, then writes fileOut as JPEG at the given quality. Returns
     * false for a null bitmap, a failed compress or any exception, and closes the stream whenever
     * it was opened.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, int quality, File fileOut) {
        if (bitmap == null) {
            System.out.println("bitmap is null");
            return false;
        }
        FileOutputStream out = null;
        try {
            File parentFile = fileOut.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // createNewFile returns false for an existing file, which is not treated as a failure;
            // FileOutputStream then truncates it.
            fileOut.createNewFile();
            out = new FileOutputStream(fileOut);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return false;
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean saveBitmapAsJpegPath(Bitmap bitmap, int quality, String pathname) {
        return saveBitmapAsJpeg(bitmap, quality, new File(pathname));
    }

    /**
     * Returns false if src cannot be opened; otherwise it returns the copy result and closes the
     * input afterwards either way.
     */
    public static boolean copyFile(File src, File dst) {
        BufferedInputStream fis;
        try {
            fis = new BufferedInputStream(new FileInputStream(src));
        } catch (Exception e) {
            return false;
        }
        boolean result = copyStreamToFile(fis, dst);
        try {
            fis.close();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Overwrites rather than appends; a null string deletes src.
     */
    public static boolean writeStringToFile(File src, String string) {
        return writeString(src, false, string);
    }

    /**
     * Returns false for null or for an existing regular file at that path. Otherwise the result
     * only reflects whether the folder exists afterwards, and a failure to create the marker is
     * ignored.
     */
    public static boolean ensureNoMediaDirectory(File dir, boolean hasNoMedia) {
        if (dir == null) {
            return false;
        }

        if (dir.exists() && dir.isFile()) {
            return false;
        }

        dir.mkdirs();

        if (hasNoMedia) {
            // An empty .nomedia file makes Android's media scanner skip this folder.
            File nomedia = new File(dir, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (Exception e) {

                }
            }
        }

        return dir.exists() && dir.isDirectory();
    }

    /**
     * Writes the string as UTF-8, appending when append is true; a null string deletes src and
     * returns whether that worked. Returns false only when opening or writing throws, and errors
     * from closing are ignored.
     */
    public static boolean writeString(File src, boolean append, String string) {
        if (string == null) {
            return src.delete();
        }

        OutputStreamWriter osw;

        try {
            osw = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(src, append)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return false;
        }

        BufferedWriter writer = new BufferedWriter(osw);
        try {
            writer.write(string);
        } catch (Exception e) {
            try {
                writer.close();
            } catch (Exception e1) {

            }
            try {
                osw.close();
            } catch (Exception e2) {

            }
            return false;
        } finally {
            try {
                writer.close();
            } catch (Exception e3) {

            }
            try {
                osw.close();
            } catch (Exception e4) {

            }
        }
        return true;
    }

    /**
     * Copies in 1 KB chunks into dst, truncating it. The input is never closed here, so ZipUtils
     * can pass a ZipInputStream whose reads end at each entry boundary and keep reading later
     * entries. Returns false for null arguments, a read or write failure, or a failing open or
     * close of dst.
     */
    public static boolean copyStreamToFile(InputStream in, File dst) {
        if (in != null && dst != null) {
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dst));
                boolean success = true;
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        // A zero-length read falls back to a single-byte read so the loop still
                        // moves forward; -1 there ends the copy.
                        if (len != 0) {
                            bos.write(buf, 0, len);
                            bos.flush();
                        } else {
                            int read = in.read();
                            if (read >= 0) {
                                bos.write(read);
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    success = false;
                }
                bos.close();
                return success;
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Returns false for a null or empty path and true when the path already exists; otherwise
     * returns whether mkdirs created it with any missing parents.
     */
    public static boolean createDirectoryIfAbsent(String dstDirectory) {
        if (TextUtils.isEmpty(dstDirectory)) {
            return false;
        }

        File dstDir = new File(dstDirectory);

        if (dstDir.exists()) {
            return true;
        }

        return dstDir.mkdirs();
    }

    /**
     * Only the last path segment is searched, so a dot in a folder name is ignored: "a.b/file"
     * gives "", "clip.tar.gz" gives "gz", and a trailing dot gives "".
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int extIndex = name.lastIndexOf('.');
        if (extIndex == -1) {
            return "";
        } else {
            return name.substring(extIndex + 1);
        }
    }

    /**
     * Also returns true when there was nothing to delete, since null or missing input is a no-op.
     */
    public static boolean deleteQuietly(File fileOrFolder) {
        try {
            deleteFileOrDirectory(fileOrFolder);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }


    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        // Splits on '/' only; with no slash lastIndexOf gives -1, so the +1 returns the whole
        // string.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static String getFileNameWithoutExtension(String path) {
        String fileName = getFileNameFromPath(path);
        if (fileName == null) {
            return null;
        }
        // Cuts at the last dot: "b.tar.gz" gives "b.tar", and ".nomedia" gives an empty string.
        return fileName.contains(".")
                ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
    }

    /**
     * Returns milliseconds. The extractor path takes the first track whose MIME type starts with
     * audio/ and converts its KEY_DURATION from microseconds. With no audio track, -1 becomes
     * Math.round(-0.001f), which is 0. Only an exception sends control on to the MediaPlayer
     * fallback.
     */
    public static long getMediaDurationMs(String path) {
        long durationUs = -1;
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int iCount = extractor.getTrackCount();
            for (int i = 0; i < iCount; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String strMime = format.getString(MediaFormat.KEY_MIME);
                if (strMime != null && strMime.startsWith("audio/")) {
                    durationUs = format.getLong(MediaFormat.KEY_DURATION);
                    break;
                }
            }
            extractor.release();
            return Math.round(durationUs * 0.001f);
        } catch (Exception e) {
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
        // Fall back to MediaPlayer when the extractor fails
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // getDuration already gives milliseconds, so no conversion follows; if the player
            // fails too, durationUs keeps its earlier value, normally -1.
            durationUs = mediaPlayer.getDuration();
        } catch (Exception ignore) {
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return durationUs;
    }

    public static String readFileToString(File src) {
        InputStreamReader isr;

        try {
            isr = new InputStreamReader(new BufferedInputStream(new FileInputStream(src)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }

        BufferedReader reader = new BufferedReader(isr);

        try {
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops each terminator, so \r\n and \n both become \n and every line, the
            // last one included, ends with one newline; an empty file gives "".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (Exception e1) {
            }

            try {
                isr.close();
            } catch (Exception e2) {
            }
        }
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }



    /** The folder the canvas background pictures are copied to (made when missing). */
    public static String getCanvasDir(android.content.Context context) {
        File dir = new File(context.getFilesDir(), "canvas");
        // Returns null only when the folder is missing and mkdirs fails.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath();
    }
}

package app.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers that take paths as strings and report failure by their result, not by throwing.
 */
public class FileUtils {

    public static boolean existsPath(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static long getFileLength(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /**
     * The extension without its dot, lower case ("mp4"), or "" when the name has none.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean createDirectoryPath(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates an empty file, and its folder, unless it exists.
     */
    public static boolean createFile(String path) {
        return createFile(new File(path));
    }

    public static boolean createFile(File file) {
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteAny(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAny(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteAnyPath(String path) {
        return path != null && deleteAny(new File(path));
    }

    public static boolean copyFile(String src, String dst) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the folder's content into dst, creating dst; a plain file is copied as a file.
     */
    public static boolean copyFolder(String src, String dst) {
        File from = new File(src);
        if (from.isFile()) {
            return copyFile(src, dst);
        }
        File[] children = from.listFiles();
        if (children == null) {
            return false;
        }
        new File(dst).mkdirs();
        boolean ok = true;
        for (File child : children) {
            ok &= copyFolder(child.getPath(), dst + File.separator + child.getName());
        }
        return ok;
    }

    /**
     * The file's text, or null when it is missing or can't be read.
     */
    public static String readFileUtf8(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(File file, String content) {
        if (content == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Written beside the file and moved over it, so a reader (a draft opened while it is
        // saved) finds the old text or the new one, never a file cut short.
        try {
            File temp = File.createTempFile(file.getName() + ".part", null, file.getAbsoluteFile().getParentFile());
            Files.write(temp.toPath(), content.getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

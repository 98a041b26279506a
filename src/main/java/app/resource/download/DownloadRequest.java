package app.resource.download;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * Describes one download: source URL, headers, checksum, temp file and final target file.
 * The temp and target files are named after the URL in the app's cache, so one URL has one pair.
 */
public class DownloadRequest {
    public final String url;
    public final String checksum;
    public final String title;
    public final int kind;
    public final File tempFile;
    public final File targetFile;

    /**
     * Arguments: context, URL, checksum, cover, title and kind (1 a package, 2 a single file).
     */
    public DownloadRequest(Context context, String url, String checksum, String cover, String title, int kind) {
        this.url = url;
        this.checksum = checksum;
        this.title = title;
        this.kind = kind;
        File dir = new File(context.getCacheDir(), "resource_download");
        dir.mkdirs();
        String name = Integer.toHexString(String.valueOf(url).hashCode());
        this.tempFile = new File(dir, name + ".tmp");
        this.targetFile = new File(dir, name + ".sign");
    }

    /**
     * Arguments: context, URL, checksum, title and kind.
     */
    public DownloadRequest(Context context, String url, String checksum, String title, int kind) {
        this(context, url, checksum, null, title, kind);
    }

    public File getTargetFile() {
        return targetFile;
    }

    public String getUrl() {
        return url;
    }

    public String getChecksum() {
        return checksum;
    }

    public File getTempFile() {
        return tempFile;
    }

    public HashMap<String, String> getHeaders() {
        return null;
    }

    public String getTitle() {
        return title;
    }
}

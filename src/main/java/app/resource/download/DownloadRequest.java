package app.resource.download;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * Describes one download: source URL, headers, checksum, temp file and final target file.
 * The temp and target files are named after the URL in the app's cache, so one URL has one pair.
 * The target file receives the second file fetched with the package, its cover (getChecksum),
 * which an install of a single file keeps beside it.
 */
public class DownloadRequest {
    public final String url;
    public final String cover;
    public final String title;
    public final File tempFile;
    public final File targetFile;

    /**
     * Arguments: context, URL, MD5, cover, title and kind (1 a package, 2 a single file).
     */
    public DownloadRequest(Context context, String url, String md5, String cover, String title, int kind) {
        this.url = url;
        this.cover = cover;
        this.title = title;
        File dir = new File(context.getCacheDir(), "resource_download");
        dir.mkdirs();
        String name = Integer.toHexString(String.valueOf(url).hashCode());
        this.tempFile = new File(dir, name + ".tmp");
        this.targetFile = new File(dir, name + ".sign");
    }

    /**
     * Arguments: context, URL, MD5, title and kind; no cover.
     */
    public DownloadRequest(Context context, String url, String md5, String title, int kind) {
        this(context, url, md5, null, title, kind);
    }

    public File getTargetFile() {
        return targetFile;
    }

    public String getUrl() {
        return url;
    }

    public String getChecksum() {
        return cover;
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

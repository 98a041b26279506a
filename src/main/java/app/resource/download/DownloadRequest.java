package app.resource.download;

import java.io.File;
import java.util.HashMap;

/**
 * Describes one download: source URL, headers, checksum, temp file and final target file.
 */
public interface DownloadRequest {
    File getTargetFile();

    String getUrl();

    String getChecksum();

    File getTempFile();

    HashMap<String, String> getHeaders();

    String getTitle();
}

/*
 * Holds one downloadable entry: its fixed key and CloudResourceDownloader, plus a label, version,
 * file name and saved path that setters can change.
 */
package app.market.cloud;

public final class DownloadItem {
    public String label;
    public String version;
    public String fileName;
    public final String key;
    public String savedPath;

    public final CloudResourceDownloader downloader;

    /**
     * Only downloader, key and the name as label are set here; version, fileName and savedPath
     * stay null until their setters run.
     */
    public DownloadItem(CloudResourceDownloader downloader, String key, String version, String fileName, String name) {
        this.downloader = downloader;
        this.key = key;
        this.label = name;
    }

    public CloudResourceDownloader getDownloader() {
        return downloader;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getKey() {
        return key;
    }

    public String getFileName() {
        return fileName;
    }
}

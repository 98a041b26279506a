/*
 * A plain mutable holder in which every field has one getter and one setter that read or assign it
 * directly, with no checks, copies or derived values. A new instance starts with null in each
 * string field and 0 in each number, so a reader cannot assume that id, name or any path is set
 * until its setter has run. Setting a field twice keeps only the last value.
 */
package app.video.editor.data.entity;

/** A row of the older asset store's "assets" table: one installed or imported effect package. */
public class AssetEntity {
    /**
     * No rule on uniqueness or null is enforced here, so any code that looks rows up by id has to
     * check it itself.
     */
    private String id;
    private int type;
    private String name;
    private String localPath;
    private String targetCafPath;
    private String coverPath;
    private String categoryId;
    private String categorySlug;
    private int aspectRatio;
    private int remotePackageSize;
    private String templateId;
    /**
     * order is only stored; nothing here sorts by it or keeps it unique.
     */
    private int order;
    private int version;
    /**
     * duration is the only long field; every other number is an int, so remotePackageSize holds at
     * most Integer.MAX_VALUE.
     */
    private long duration;
    private String licFilePath;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getTargetCafPath() { return targetCafPath; }
    public void setTargetCafPath(String targetCafPath) { this.targetCafPath = targetCafPath; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public String getCategorySlug() { return categorySlug; }
    public void setCategorySlug(String categorySlug) { this.categorySlug = categorySlug; }
    public int getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(int aspectRatio) { this.aspectRatio = aspectRatio; }
    public int getRemotePackageSize() { return remotePackageSize; }
    public void setRemotePackageSize(int remotePackageSize) { this.remotePackageSize = remotePackageSize; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getLicFilePath() { return licFilePath; }
    public void setLicFilePath(String licFilePath) { this.licFilePath = licFilePath; }
}
